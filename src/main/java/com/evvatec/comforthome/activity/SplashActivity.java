package com.evvatec.comforthome.activity;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;

import com.evvatec.comforthome.R;
import com.evvatec.comforthome.base.BaseActivity;
import com.evvatec.comforthome.bean.IOTUserSession;
import com.evvatec.comforthome.config.AppConfig;
import com.evvatec.comforthome.util.LoginPrefs;

/**
 * Entry screen that chooses between the start, login and main screens after a short delay.
 */
public class SplashActivity extends BaseActivity {

    /**
     * Set to 0 when this instance is not the task root, so navigation is skipped.
     */
    private int state = 1;

    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case 1000:
                    openMainActivity();
                    break;
                case 1001:
                    openStartActivity();
                    break;
                case 1002:
                    openLoginActivity();
                    break;
                default:
                    break;
            }
            // Each target method finishes this activity, so at most one message runs usefully.
            super.handleMessage(msg);
        }

    };

    /**
     * 启动页
     */
    private void openStartActivity() {
        Intent intent = new Intent(this, StartActivity.class);
        startActivity(intent);
        this.finish();
    }

    /**
     * 首页
     */
    private void openMainActivity() {
        Intent intent = new Intent(this, MainActivity.class);
        startActivity(intent);
        this.finish();
    }

    private void navigate() {
        boolean isFirst = (boolean) LoginPrefs.getLoginPref("isFirst", false);
        String flag =AppConfig.getAppFlag();
        // All branches post with the same 500 ms delay before navigating.
        if (state == 1){
            // Flag "0" and no prior completed start flow sends the user to the start screen;
            // otherwise an empty session means login, else main.
            if ("0".equals(flag) && !isFirst){
                handler.sendEmptyMessageDelayed(1001, 500);
            }else{
                if (TextUtils.isEmpty(IOTUserSession.getSessionId())){
                    handler.sendEmptyMessageDelayed(1002,500);
                }else{
                    handler.sendEmptyMessageDelayed(1000, 500);
                }
            }
        }
    }

    /**
     * 登录页
     */
    private void openLoginActivity() {
        Intent intent = new Intent(this, LoginActivity.class);
        startActivity(intent);
        this.finish();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_splash);
        // When launched on top of an existing task the splash closes itself instead of starting a
        // second navigation.
        if (!isTaskRoot()) {
            state = 0;
            finish();
        }
        else {

        navigate();
    }
}
}

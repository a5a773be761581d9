/*
 * Decides the first screen after launch. onCreate finishes at once when the activity is not the
 * task root; otherwise navigate posts one delayed message to handler. That message opens
 * StartActivity or LoginActivity, or starts the privacy consent check. The check chains two
 * requests, checkPrivacyConsent then the signed checkAuthorizeStatus, and ends in MainActivity
 * unless the server reports the current policy version as not accepted. In that case
 * UserAgreeActivity is shown, and onActivityResult picks MainActivity or LoginActivity from its
 * result. Each open method finishes the splash after starting its screen.
 */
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
import com.evvatec.comforthome.api.PrivateAuthorizeStatusApi;
import com.evvatec.comforthome.api.UserAgreementApi;
import com.evvatec.comforthome.bean.AuthorizeStatusRespone;
import com.evvatec.comforthome.bean.UserAgreeUrlResponse;
import com.evvatec.comforthome.util.LocaleUtils;
import com.evvatec.comforthome.util.TimeUtil;
import com.evvatec.comforthome.util.WifiUtils;

import java.util.HashMap;
import java.util.Map;

public class SplashActivity extends BaseActivity {

    /**
     * Set to 0 only in onCreate when the activity is not the task root; navigate posts nothing
     * unless it is 1.
     */
    private int state = 1;

    /**
     * The codes are the ones sent by navigate: 1000 starts the consent check, 1001 opens
     * StartActivity and 1002 opens LoginActivity. Any other code is ignored.
     */
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case 1000:
                    checkPrivacyConsent();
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
        // StartActivity writes isFirst true once a device code returns a logo, so the
        // StartActivity branch is taken only while the app flag is "0" and that has not yet
        // happened.
        boolean isFirst = (boolean) LoginPrefs.getLoginPref("isFirst", false);
        String flag =AppConfig.getAppFlag();
        // Example: flag "0" with isFirst false posts 1001. Any other flag, or isFirst true, with
        // an empty session id posts 1002, and with a session id posts 1000. Each message waits 500
        // ms.
        if (state == 1){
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
        // A splash launched into an existing task is closed without calling navigate, so no
        // message is ever posted.
        if (!isTaskRoot()) {
            state = 0;
            finish();
        }
        else {

        navigate();
    }
}

    /**
     * Request code that onActivityResult matches for the UserAgreeActivity launch.
     */
    private static final int REQUEST_USER_AGREE = 1;

    /**
     * A kept session goes to the main screen only while its user has accepted the current privacy
     * policy version; otherwise UserAgreeActivity asks for the consent again first.
     */
    private void checkPrivacyConsent() {
        // A network error or a status other than "0" still opens MainActivity; only a policy
        // returned with status "0" goes on to the authorization check.
        UserAgreementApi.gson().getUserAgreementUrl("/privacy/policy/get")
                .subscribeOn(rx.schedulers.Schedulers.io())
                .observeOn(rx.android.schedulers.AndroidSchedulers.mainThread())
                .subscribe(new rx.Subscriber<UserAgreeUrlResponse>() {
                    @Override
                    public void onCompleted() {
                    }

                    @Override
                    public void onError(Throwable e) {
                        openMainActivity();
                    }

                    @Override
                    public void onNext(UserAgreeUrlResponse response) {
                        if ("0".equals(response.getStatusCode())) {
                            checkAuthorizeStatus(response.getData());
                        } else {
                            openMainActivity();
                        }
                    }
                });
    }

    /**
     * policy is final so that the inner subscriber can read its URL and version when it builds the
     * UserAgreeActivity extras.
     */
    private void checkAuthorizeStatus(final UserAgreeUrlResponse.DataBean policy) {
        Map<String, String> params = new HashMap<>();
        params.put("src", "39");
        params.put("sessionId", IOTUserSession.getSessionId());
        params.put("privateVersion", policy.getPrivacyPolicyVersion());
        params.put("stamp", TimeUtil.getStamp());
        params.put("language", LocaleUtils.getLocaleCode(this));
        // The sign is computed over the five fields above together with the API path, then added,
        // so it is not part of its own input.
        params.put("sign", WifiUtils.buildSignedQuery(params, "/v1/user/private/authorize/status"));

        PrivateAuthorizeStatusApi.gson().getAuthorizeStatus(params)
                .subscribeOn(rx.schedulers.Schedulers.io())
                .observeOn(rx.android.schedulers.AndroidSchedulers.mainThread())
                .subscribe(new rx.Subscriber<AuthorizeStatusRespone>() {
                    @Override
                    public void onCompleted() {
                    }

                    @Override
                    public void onError(Throwable e) {
                        openMainActivity();
                    }

                    @Override
                    public void onNext(AuthorizeStatusRespone response) {
                        // UserAgreeActivity opens only when the call succeeds and reports this
                        // version as not accepted; the splash stays open until its result arrives.
                        if ("0".equals(response.getErrorCode()) && !response.getResult().isStatus()) {
                            Intent intent = new Intent(SplashActivity.this, UserAgreeActivity.class);
                            intent.putExtra("session_id", IOTUserSession.getSessionId());
                            intent.putExtra("login_user_email", IOTUserSession.getEmail());
                            intent.putExtra("privacy_policy_url", policy.getPrivacyPolicyURL());
                            intent.putExtra("privacy_policy_version", policy.getPrivacyPolicyVersion());
                            startActivityForResult(intent, REQUEST_USER_AGREE);
                        } else {
                            // A refused session (e.g. expired) is handled by the main screen.
                            openMainActivity();
                        }
                    }
                });
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // UserAgreeActivity sets RESULT_OK after agreement and RESULT_CANCELED after withdrawal.
        // Leaving it by its back button without a set result also arrives here as RESULT_CANCELED.
        if (requestCode == REQUEST_USER_AGREE) {
            if (resultCode == RESULT_OK) {
                openMainActivity();
            } else {
                // Without consent the session is not used any more.
                IOTUserSession.setSessionId("");
                openLoginActivity();
            }
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // A start still pending when the splash goes away is dropped with it.
        handler.removeCallbacksAndMessages(null);
    }
}

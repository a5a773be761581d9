/*
 * Shows the account-cancellation notice screen. Its only actions are back and a next button that
 * opens AccountLogoutActivity. onCreate binds the views before initTopBar and the listener
 * registration, because both use the bound fields. The activity itself is the click listener for
 * the next button.
 */
package com.evvatec.comforthome.activity;

import android.os.Bundle;
import android.view.View;
import android.widget.Button;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.evvatec.comforthome.R;
import com.evvatec.comforthome.base.BaseActivity;
import com.evvatec.comforthome.util.IntentUtils;
import com.qmuiteam.qmui.util.QMUIStatusBarHelper;
import com.qmuiteam.qmui.widget.QMUITopBar;

/**
 * @ClassName:AccountCancellationActivity
 * @Description:账号注销声明页面
 */
public class AccountCancellationActivity extends BaseActivity implements View.OnClickListener {
    @BindView(R.id.topbar)
    QMUITopBar mTopBar;//topbar
    @BindView(R.id.btn_account_next)
    Button btn_account_next;//下一步按钮

    /**
     * @Description：初始化topbar
     */
    private void initTopBar() {
        mTopBar.setTitle(getResources().getString(R.string.account_cancellation));
        mTopBar.addLeftImageButton(R.mipmap.ic_topbar_back, R.id.qmui_topbar_item_left_back).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        QMUIStatusBarHelper.translucent(this);
        setContentView(R.layout.activity_account_cancellation);
        //绑定View
        ButterKnife.bind(this);
        /* 初始化导航条 */
        initTopBar();
        btn_account_next.setOnClickListener(this);
    }


    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.btn_account_next:
                // Only the next button is registered with this listener, so the default branch is
                // never reached through the wiring in onCreate.
                IntentUtils.startActivity(this, AccountLogoutActivity.class);
                break;
            default:
                break;
        }
    }
}

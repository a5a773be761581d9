/*
 * Cancels the signed-in user's account in two signed network steps. A click on the logout button
 * checks that a password was typed. loginWithEmail then asks the login-id endpoint for the
 * account's login id, and on success its callback calls cancelAccount, which salts and hashes the
 * password with that id and sends the cancel request. The loading dialog opened in loginWithEmail
 * stays up across both requests. It is dismissed on any error, on a non-"0" error code, or when
 * the cancel request completes. On success the session fields are blanked, the remember-login flag
 * is cleared and the login screen is opened.
 */
package com.evvatec.comforthome.activity;

import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.evvatec.comforthome.R;
import com.evvatec.comforthome.base.BaseActivity;
import com.evvatec.comforthome.bean.GeneralResponseBean;
import com.evvatec.comforthome.bean.IOTUserSession;
import com.evvatec.comforthome.bean.LoginUserID;
import com.evvatec.comforthome.config.AppConfig;
import com.evvatec.comforthome.api.AccountCancelApi;
import com.evvatec.comforthome.api.LoginIdApi;
import com.evvatec.comforthome.util.DialogUtil;
import com.evvatec.comforthome.util.IntentUtils;
import com.evvatec.comforthome.util.LoginPrefs;
import com.evvatec.comforthome.util.SignUtil;
import com.evvatec.comforthome.util.TimeUtil;
import com.qmuiteam.qmui.util.QMUIStatusBarHelper;
import com.qmuiteam.qmui.widget.QMUITopBar;
import com.qmuiteam.qmui.widget.roundwidget.QMUIRoundButton;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.Map;

/**
 * @ClassName:AccountLogoutActivity
 * @Description:注销账号页面
 */
public class AccountLogoutActivity extends BaseActivity implements View.OnClickListener {
    @BindView(R.id.topbar)
    QMUITopBar mTopBar;// topbar
    @BindView(R.id.btn_logout)
    QMUIRoundButton btn_logout;//注销按钮
    @BindView(R.id.logout_password)
    EditText logout_password;//输入的密码
    @BindView(R.id.account_cancelation_email)
    TextView account_cancelation_email;//显示的邮箱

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
        // The email comes from the session, and onClick later reads it back from this view as the
        // account to cancel.
        account_cancelation_email.setText(IOTUserSession.getEmail());
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        QMUIStatusBarHelper.translucent(this);
        setContentView(R.layout.activity_account_logout);
        ButterKnife.bind(this);
        /* 初始化导航条 */
        initTopBar();
        btn_logout.setOnClickListener(this);
        logout_password.setOnClickListener(this);
    }


    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.btn_logout:
                // An empty password only shows a toast, and no request is sent.
                String password = logout_password.getText().toString();
                if (TextUtils.isEmpty(password)) {
                    DialogUtil.showToast(getResources().getString(R.string.enter_password));
                }else {
                    loginWithEmail(account_cancelation_email.getText().toString(), password);
                }
                break;
            default:
                break;
        }
    }
    /**
     * 根据邮箱获取登录id，再注销账号.
     *
     * @param email
     * @param password
     */
    public void loginWithEmail(String email, String password) {
        // Builds the request signature: the parameters are joined as key=value pairs with '&' in
        // sorted key order, placed between the endpoint path and the API key, and the result is
        // hashed by SignUtil.
        StringBuilder temp = new StringBuilder();
        String src = "39";
        String appId = AppConfig.getAppId();
        String clientType = "1";
        String stamp = TimeUtil.getStamp();
        String loginAccount = email;

        // 用来装载参数的map
        Map<String, String> map = new HashMap<>();

        //将所有待签名参数按字母顺序排好
        map.put("appId", appId);
        map.put("clientType", clientType);
        map.put("src", src);
        map.put("stamp", stamp);
        map.put("loginAccount", loginAccount);

        // keyArr must list exactly the keys put into map; a key missing from the map would be
        // appended with the text "null" as its value.
        ArrayList<String> keyArr = new ArrayList<String>();
        keyArr.add("appId");
        keyArr.add("clientType");
        keyArr.add("src");
        keyArr.add("stamp");
        keyArr.add("loginAccount");
        // Natural String order gives appId, clientType, loginAccount, src, stamp. Map order plays
        // no part because values are fetched by key. Example: appId=A, clientType=1,
        // loginAccount=e, src=39, stamp=T yields
        // "appId=A&clientType=1&loginAccount=e&src=39&stamp=T".
        Collections.sort(keyArr);

        //生成待签名字符串
        for (int i = 0; i < keyArr.size(); i++) {
            String value = map.get(keyArr.get(i));
            // Every pair except the last is followed by '&'.
            if (i != keyArr.size() - 1) {
                temp.append(keyArr.get(i)).append("=").append(value).append("&");
            } else {
                temp.append(keyArr.get(i)).append("=").append(value);
            }
        }
        // No separator is placed between the parts. The signed text is the path followed directly
        // by the pairs and then the API key, e.g. "/v1/user/login/id/getappId=A&...&stamp=T"
        // followed by the key.
        String toSign = "/v1/user/login/id/get" + temp + AppConfig.getApiKey();
        //生成的sign
        String sign = SignUtil.sign(toSign);

        // 显示进度动画
        DialogUtil.showLoading(AccountLogoutActivity.this);
        //将sign等信息去尝试获取登录的id
        LoginIdApi.gson().
                loginById(appId, clientType, src, stamp, email, sign).
                subscribeOn(rx.schedulers.Schedulers.io()).
                observeOn(rx.schedulers.Schedulers.io()).
                subscribe(new rx.Subscriber<LoginUserID>() {
                    // On error the loading dialog is hidden and the error's message shown.
                    @Override
                    public void onError(Throwable e) {
                        // 关闭登录动画
                        DialogUtil.dismissLoading();
                        DialogUtil.showToast(e.getMessage());
                    }

                    // Nothing happens on completion, so the loading dialog stays visible while the
                    // cancel request started from onNext runs.
                    @Override
                    public void onCompleted() {

                    }

                    // An error code of "0" means the login id was found; the dialog is left open
                    // and cancelAccount dismisses it when its own request ends. Any other code
                    // closes the dialog and shows the server message.
                    @Override
                    public void onNext(LoginUserID loginUserID) {
                        if (loginUserID == null) {
                            // 关闭登录动画
                            DialogUtil.dismissLoading();
                            DialogUtil.showToast(loginUserID.getMsg());
                        } else {
                            if (loginUserID.getErrorCode().equals("0")) {
                                //获取登陆id成功，取得登陆id后再注销账号
                                cancelAccount(loginUserID.getResult().getLoginId(), email, password);
                            }
                            else {
                                // 关闭登录动画
                                DialogUtil.dismissLoading();
                                DialogUtil.showToast(loginUserID.getMsg());
                            }
                        }
                    }
                });
    }

    /**
     * 注销账号
     *
     * @param loginId
     * @param loginAccount
     * @param pwd
     */
    public void cancelAccount(String loginId, String loginAccount, String pwd) {
        // The signature is built the same way as in loginWithEmail, this time over six parameters
        // including the session id and the hashed password, and with a different path prefix.
        StringBuilder temp = new StringBuilder();
        String src = "39";
        String appId = AppConfig.getAppId();
        String stamp = TimeUtil.getStamp();
        String sessionId = IOTUserSession.getSessionId();

        //生成经过加盐处理的password
        String password = loginId + SignUtil.sign(pwd);
        // The password is hashed twice. First the raw password is signed and prefixed with the
        // login id; then that text plus the API key is signed again. Only this final value is sent
        // and included in the signature.
        String encryptedPassword = SignUtil.sign(password + AppConfig.getApiKey());

        // 用来装载参数的map
        Map<String, String> map = new HashMap<>();
        //将所有待签名参数按字母顺序排好
        map.put("appId", appId);
        map.put("src", src);
        map.put("stamp", stamp);
        map.put("sessionId", sessionId);
        map.put("loginAccount", loginAccount);
        map.put("password", encryptedPassword);

        ArrayList<String> keyArr = new ArrayList<String>();
        keyArr.add("appId");
        keyArr.add("src");
        keyArr.add("stamp");
        keyArr.add("sessionId");
        keyArr.add("loginAccount");
        keyArr.add("password");
        // The sorted order is appId, loginAccount, password, sessionId, src, stamp, because
        // sessionId, src and stamp compare by their second letters e, r and t.
        Collections.sort(keyArr);

        //生成待签名字符串
        for (int i = 0; i < keyArr.size(); i++) {
            String value = map.get(keyArr.get(i));
            if (i != keyArr.size() - 1) {
                temp.append(keyArr.get(i)).append("=").append(value).append("&");
            } else {
                temp.append(keyArr.get(i)).append("=").append(value);
            }
        }
        String toSign = "/v1/user/account/cancel" + temp + AppConfig.getApiKey();
        //生成的sign
        String sign = SignUtil.sign(toSign);
        //请求注销账号
        AccountCancelApi.gson().
                cancelAccount(appId, src, stamp, sessionId, loginAccount, encryptedPassword, sign).
                subscribeOn(rx.schedulers.Schedulers.io()).
                observeOn(rx.android.schedulers.AndroidSchedulers.mainThread()).
                unsubscribeOn(rx.schedulers.Schedulers.io()).
                subscribe(new rx.Subscriber<GeneralResponseBean>() {
                    // Completion closes the dialog opened in loginWithEmail. Unlike the login-id
                    // request, this one delivers its results on the main thread.
                    @Override
                    public void onCompleted() {
                        DialogUtil.dismissLoading();
                    }

                    // On error the dialog is hidden, the throwable logged and its message shown
                    // to the user.
                    @Override
                    public void onError(Throwable e) {
                        DialogUtil.dismissLoading();
                        Log.e("test",e+"");
                        DialogUtil.showToast(e.getMessage());
                    }

                    @Override
                    public void onNext(GeneralResponseBean generalResponseBean) {
                        // On code "0" each listed session field is reset to an empty string, the
                        // remember-login preference is set to false, the login screen is started
                        // and this activity finishes. Any other code shows the server message and
                        // leaves the user on this screen to retry.
                        if (generalResponseBean.getErrorCode().equals("0")) {
                            //账号注销成功，则清空用户登录信息，跳转登录界面
                            IOTUserSession.setAccessToken("");
                            IOTUserSession.setNickname("");
                            IOTUserSession.setOriginPrivateVersion("");
                            IOTUserSession.setSessionId("");
                            IOTUserSession.setVersionCode("");
                            IOTUserSession.setLeftCount("");
                            IOTUserSession.setRandomData("");
                            IOTUserSession.setEmail("");
                            IOTUserSession.setPassword("");
                            LoginPrefs.putLoginPref("remember_login_flag", false);
                            IntentUtils.startActivity(context, LoginActivity.class);
                            finish();
                        } else {
                            DialogUtil.showToast(generalResponseBean.getMsg());
                        }

                    }
                });

    }
}

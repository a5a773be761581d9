/*
 * Runs password recovery by email in steps: the app checks the address the user typed, sends a
 * verification code, checks the code the user enters, and then asks the server to reset the
 * password. Each step builds a signed request, runs it on an io thread and posts the reply to
 * handler with a what code (0 send code, 1 check code, 2 check address, 3 reset). handler then
 * moves the form to the next step on the main thread. The caption of btn_next_retrieve records
 * which step the form is in, and countDownTimer, built in initViews, drives the resend label.
 */
package com.evvatec.comforthome.activity;

import android.os.Bundle;
import android.os.CountDownTimer;
import android.os.Handler;
import android.os.Message;
import android.support.v7.widget.AppCompatEditText;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.bumptech.glide.Glide;
import com.evvatec.comforthome.R;
import com.evvatec.comforthome.api.EmailCodeAuthApi;
import com.evvatec.comforthome.api.EmailVerifyApi;
import com.evvatec.comforthome.api.EmailVerifyCodeApi;
import com.evvatec.comforthome.api.PasswordResetEmailApi;
import com.evvatec.comforthome.base.BaseActivity;
import com.evvatec.comforthome.bean.AuthEmailCodeBean;
import com.evvatec.comforthome.bean.GetEmailCode;
import com.evvatec.comforthome.bean.ResetPwdByEmailBean;
import com.evvatec.comforthome.config.AppConfig;
import com.evvatec.comforthome.util.DialogUtil;
import com.evvatec.comforthome.util.LocaleUtils;
import com.evvatec.comforthome.util.LoginPrefs;
import com.evvatec.comforthome.util.SignUtil;
import com.evvatec.comforthome.util.TimeUtil;
import com.evvatec.comforthome.view.ClearableEditText;

import rx.schedulers.Schedulers;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.Map;

/**
 * The bound view fields are null until ButterKnife.bind runs in onCreate. They are package-visible
 * so the binding class can assign them.
 */
public class RetrievePasswordActivity extends BaseActivity implements View.OnClickListener {
    @BindView(R.id.title_desc_retrieve)
    TextView title_desc_retrieve;
    @BindView(R.id.iv_back_retrieve)
    ImageView iv_back_retrieve;
    @BindView(R.id.iv_logo_retrieve)
    ImageView iv_logo_retrieve;
    @BindView(R.id.btn_next_retrieve)
    Button btn_next_retrieve;
    @BindView(R.id.email_retrieve)
    ClearableEditText email_retrieve;
    @BindView(R.id.et_code_retrieve)
    AppCompatEditText et_code_retrieve;
    @BindView(R.id.tv_get_code_retrieve)
    TextView tv_get_code_retrieve;
    @BindView(R.id.lin_code_num_retrieve)
    LinearLayout lin_code_num_retrieve;

    /**
     * Shared by onClick, handler and onDestroy, and null until initViews runs, so nothing may use
     * it before onCreate has bound the views.
     */
    private SendCodeTimer countDownTimer;

    private void initViews() {
        iv_back_retrieve.setOnClickListener(this);
        btn_next_retrieve.setOnClickListener(this);
        tv_get_code_retrieve.setOnClickListener(this);
        // 5 * 60 * 1000L is 300000 ms, so the resend countdown lasts five minutes with one tick
        // each second.
        countDownTimer = new SendCodeTimer(5 * 60 * 1000L, 1000L);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.iv_back_retrieve:
                RetrievePasswordActivity.this.finish();
                break;
            case R.id.btn_next_retrieve:
                // The button caption selects the step. It changes to the "next" caption only when
                // handler processes a successful send, which happens after this click returns, so
                // one click runs at most one of these two branches.
                if (getResources().getString(R.string.comfort_btn_submit).equals(btn_next_retrieve.getText().toString())) {
                    if (TextUtils.isEmpty(email_retrieve.getText().toString())) {
                        DialogUtil.showToast(getResources().getString(R.string.comfort_enter_your_email));
                        return;
                    }
                    // This only starts the chain. The existence reply comes back later as message
                    // 2, and only that reply sends the code.
                    checkEmailExists(email_retrieve.getText().toString());
                }
                if (getResources().getString(R.string.comfort_btn_next).equals(btn_next_retrieve.getText().toString())) {
                    if (TextUtils.isEmpty(et_code_retrieve.getText().toString())) {
                        DialogUtil.showToast(getResources().getString(R.string.comfort_enter_the_verification_code));
                        return;
                    }
                    // The email is read from the field again here, so the code is checked against
                    // whatever address the field holds at this moment.
                    verifyEmailCode(email_retrieve.getText().toString(), et_code_retrieve.getText().toString());
                }
                break;
            case R.id.tv_get_code_retrieve:
                if (TextUtils.isEmpty(email_retrieve.getText().toString())) {
                    DialogUtil.showToast(getResources().getString(R.string.comfort_enter_your_email));
                    return;
                }
                // The countdown starts only once there is an email to send the code to.
                countDownTimer.start();
                // This path calls sendVerifyCode directly, without the existence check that the
                // submit branch makes first.
                sendVerifyCode(email_retrieve.getText().toString());
                break;
        }

    }

    /**
     * 发送邮箱验证码
     *
     * @param enterEmail 邮箱
     */

    public void sendVerifyCode(String enterEmail) {
        // Every request method follows the same recipe. It puts the parameters in a map, lists
        // their keys, sorts them, joins them as key=value pairs with "&", and signs path + joined
        // string + apiKey with SignUtil.sign. Only keys in keyList are signed, so a new parameter
        // must be added to both the map and keyList.
        StringBuilder originStr = new StringBuilder();
        String appId = AppConfig.getAppId();
        String src = "39";
        String stamp = TimeUtil.getStamp();
        String email = enterEmail;
        String language = LocaleUtils.getLocaleCode(this);
        String clientType = "1";
        Map<String, String> map = new HashMap<>();
        map.put("appId", appId);
        map.put("src", src);
        map.put("stamp", stamp);
        map.put("email", email);
        map.put("language", language);
        map.put("clientType", "1");
        String path = "/v1/user/email/verify/code/get";
        String apiKey = AppConfig.getApiKey();
        ArrayList<String> keyList = new ArrayList<>();
        keyList.add("appId");
        keyList.add("src");
        keyList.add("stamp");
        keyList.add("email");
        keyList.add("language");
        keyList.add("clientType");
        // Collections.sort uses natural String order, so the keys come out as appId, clientType,
        // email, language, src, stamp. The joined string reads
        // appId=<appId>&clientType=1&email=<email>&language=<language>&src=39&stamp=<stamp>.
        Collections.sort(keyList);
        String value;
        for (int i = 0; i < keyList.size(); i++) {
            value = map.get(keyList.get(i));
            // The last key gets no trailing "&". A null map value is appended by StringBuilder as
            // the text "null".
            if (i != keyList.size() - 1) {
                originStr.append(keyList.get(i));
                originStr.append("=");
                originStr.append(value);
                originStr.append("&");
            } else {
                originStr.append(keyList.get(i));
                originStr.append("=");
                originStr.append(value);
            }
        }

        // 签名：接口路径 + 按键排序的参数 + apiKey
        String toSign = path + originStr + apiKey;
        String sign = SignUtil.sign(toSign);
        DialogUtil.showLoading(this);
        // Both subscribeOn and observeOn use Schedulers.io(), so the callbacks below run off the
        // main thread and hand the reply to handler instead of touching views.
        EmailVerifyCodeApi.gson().getEmailVerifyCode(appId, src, stamp, email, language, clientType, sign)
                .subscribeOn(Schedulers.io()).observeOn(Schedulers.io()).subscribe(new rx.Subscriber<GetEmailCode>() {
            @Override
            public void onCompleted() {

            }

            @Override
            public void onNext(GetEmailCode getEmailCode) {
                // Message 0 lets handler reveal the code row and switch the button to the
                // code-entry step.
                DialogUtil.dismissLoading();
                Message msg = Message.obtain();
                msg.what = 0;
                msg.obj = getEmailCode;
                handler.sendMessage(msg);
            }

            @Override
            public void onError(Throwable e) {
                // On failure nothing is posted, so the form stays in its current step once the
                // loading dialog closes.
                DialogUtil.dismissLoading();
            }
        });
    }

    /**
     * 加载设备图标
     */
    public void loadLogo() {
        // Reads the stored "deviceIcon" value, with "" as the default. When it is empty, the image
        // from the layout stays.
        String logoUrl = (String) LoginPrefs.getLoginPref("deviceIcon", "");
        if (!TextUtils.isEmpty(logoUrl)) {
            // The user icon serves both as the placeholder while loading and as the image shown if
            // the load fails.
            Glide.with(RetrievePasswordActivity.this)
                    .load(logoUrl).apply(com.bumptech.glide.request.RequestOptions.placeholderOf(R.mipmap.icon_comfort_user)).apply(com.bumptech.glide.request.RequestOptions.errorOf(R.mipmap.icon_comfort_user)).into(iv_logo_retrieve);
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        com.qmuiteam.qmui.util.QMUIStatusBarHelper.translucent(RetrievePasswordActivity.this);
        setContentView(R.layout.activity_retrieve_password);
        // Binding has to come before initViews, which registers listeners on the bound views and
        // would otherwise hit null fields.
        ButterKnife.bind(this);
        initViews();
        loadLogo();
    }


    /**
     * An inner, non-static class, so onTick and onFinish can reach the activity's label and
     * resources.
     */
    class SendCodeTimer extends CountDownTimer {


        SendCodeTimer(long millisInFuture, long countDownInterval) {
            super(millisInFuture, countDownInterval);

        }

        /**
         * Restores the get-code caption and re-enables the label. handler also calls this directly
         * to reset the label after an unregistered address or a finished reset.
         */
        @Override
        public void onFinish() {
            RetrievePasswordActivity.this.tv_get_code_retrieve.setText(getResources().getString(R.string.comfort_get_the_verification_code));
            RetrievePasswordActivity.this.tv_get_code_retrieve.setEnabled(true);
        }

        @Override
        public void onTick(long millisUntilFinished) {
            // Integer division drops the fraction, so with 299400 ms left the resend caption is
            // followed by "(299 S)".
            RetrievePasswordActivity.this.tv_get_code_retrieve.setText(getResources().getString(R.string.comfort_resend) + String.format("(%1$d S)", millisUntilFinished / 1000));

        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Cancelling stops further ticks from writing to the label of a destroyed screen.
        countDownTimer.cancel();
    }

    /**
     * Checks the code the user typed for the given email. A successful reply, posted as message 1,
     * leads straight to resetPassword.
     */
    public void verifyEmailCode(String email, String code) {
        StringBuilder originStr = new StringBuilder();
        String appId = AppConfig.getAppId();
        String src = "39";
        String stamp = TimeUtil.getStamp();
        String verifyId = code;
        String language = LocaleUtils.getLocaleCode(this);
        String clientType = "1";
        Map<String, String> map = new HashMap<>();
        map.put("appId", appId);
        map.put("src", src);
        map.put("stamp", stamp);
        map.put("verifyId", verifyId);
        map.put("language", language);
        map.put("clientType", clientType);
        map.put("email", email);
        String path = "/v1/user/email/verify/code/auth";
        String apiKey = AppConfig.getApiKey();
        ArrayList<String> keyList = new ArrayList<>();
        keyList.add("appId");
        keyList.add("src");
        keyList.add("stamp");
        keyList.add("verifyId");
        keyList.add("language");
        keyList.add("clientType");
        keyList.add("email");
        // The sorted order adds verifyId at the end: appId, clientType, email, language, src,
        // stamp, verifyId.
        Collections.sort(keyList);
        String value;
        for (int i = 0; i < keyList.size(); i++) {
            value = map.get(keyList.get(i));
            if (i != keyList.size() - 1) {
                originStr.append(keyList.get(i));
                originStr.append("=");
                originStr.append(value);
                originStr.append("&");
            } else {
                originStr.append(keyList.get(i));
                originStr.append("=");
                originStr.append(value);
            }
        }

        // 签名：接口路径 + 按键排序的参数 + apiKey
        String toSign = path + originStr + apiKey;
        String sign = SignUtil.sign(toSign);
        DialogUtil.showLoading(this);
        // The service call takes its arguments in its own order, not the sorted signing order. The
        // signature depends only on keyList and map.
        EmailCodeAuthApi.gson().authEmailCode(appId, src, stamp, language, verifyId, "1", email, sign).subscribeOn(Schedulers.io()).observeOn(Schedulers.io()).subscribe(new rx.Subscriber<AuthEmailCodeBean>() {
            @Override
            public void onCompleted() {

            }

            @Override
            public void onNext(AuthEmailCodeBean authEmailCodeBean) {
                DialogUtil.dismissLoading();
                Message msg = Message.obtain();
                msg.what = 1;
                msg.obj = authEmailCodeBean;
                handler.sendMessage(msg);
            }

            @Override
            public void onError(Throwable e) {
                DialogUtil.dismissLoading();
            }
        });
    }

    /**
     * Called from handler once the code has been accepted. Its reply comes back as message 3.
     */
    public void resetPassword(String email) {

        StringBuilder originStr = new StringBuilder();
        String appId = AppConfig.getAppId();
        String src = "39";
        String stamp = TimeUtil.getStamp();
        String loginAccount = email;
        String language = LocaleUtils.getLocaleCode(this);
        Map<String, String> map = new HashMap<>();
        map.put("appId", appId);
        map.put("src", src);
        map.put("stamp", stamp);
        map.put("loginAccount", loginAccount);
        map.put("language", language);
        String path = "/v1/user/password/email/reset";
        String apiKey = AppConfig.getApiKey();
        ArrayList<String> keyList = new ArrayList<>();
        keyList.add("appId");
        keyList.add("src");
        keyList.add("stamp");
        keyList.add("loginAccount");
        keyList.add("language");
        // This request names the account loginAccount and carries no clientType, so the signed
        // keys are appId, language, loginAccount, src, stamp.
        Collections.sort(keyList);
        String value;
        for (int i = 0; i < keyList.size(); i++) {
            value = map.get(keyList.get(i));
            if (i != keyList.size() - 1) {
                originStr.append(keyList.get(i));
                originStr.append("=");
                originStr.append(value);
                originStr.append("&");
            } else {
                originStr.append(keyList.get(i));
                originStr.append("=");
                originStr.append(value);
            }
        }

        // 签名：接口路径 + 按键排序的参数 + apiKey
        String toSign = path + originStr + apiKey;
        String sign = SignUtil.sign(toSign);
        DialogUtil.showLoading(this);
        PasswordResetEmailApi.gson().resetPasswordByEmail(appId, src, stamp, loginAccount, language, sign).subscribeOn(Schedulers.io()).observeOn(Schedulers.io()).subscribe(new rx.Subscriber<ResetPwdByEmailBean>() {
            @Override
            public void onCompleted() {

            }

            @Override
            public void onNext(ResetPwdByEmailBean resetPwdByEmailBean) {
                DialogUtil.dismissLoading();

                Message msg = Message.obtain();
                msg.what = 3;
                msg.obj = resetPwdByEmailBean;
                handler.sendMessage(msg);
            }

            @Override
            public void onError(Throwable e) {
                DialogUtil.dismissLoading();
            }
        });
    }


    /**
     * First network step of the submit branch: asks the server whether the address is known and
     * posts the reply as message 2.
     */
    public void checkEmailExists(String enterEmail) {

        StringBuilder originStr = new StringBuilder();
        String appId = AppConfig.getAppId();
        String src = "39";
        String stamp = TimeUtil.getStamp();
        String email = enterEmail;
        String language = LocaleUtils.getLocaleCode(this);
        String clientType = "1";
        Map<String, String> params = new HashMap<>();
        params.put("appId", appId);
        params.put("src", src);
        params.put("stamp", stamp);
        params.put("email", email);
        params.put("language", language);
        params.put("clientType", clientType);
        String path = "/v1/user/email/exist/verify";
        String apiKey = AppConfig.getApiKey();
        ArrayList<String> keyList = new ArrayList<>();
        keyList.add("appId");
        keyList.add("src");
        keyList.add("stamp");
        keyList.add("email");
        keyList.add("language");
        keyList.add("clientType");
        // Same six keys and order as sendVerifyCode, so for the same input the signed text differs
        // only in path and stamp.
        Collections.sort(keyList);
        String value;
        for (int i = 0; i < keyList.size(); i++) {
            value = params.get(keyList.get(i));
            if (i != keyList.size() - 1) {
                originStr.append(keyList.get(i));
                originStr.append("=");
                originStr.append(value);
                originStr.append("&");
            } else {
                originStr.append(keyList.get(i));
                originStr.append("=");
                originStr.append(value);
            }
        }

        // 签名：接口路径 + 按键排序的参数 + apiKey
        String toSign = path + originStr + apiKey;
        String sign = SignUtil.sign(toSign);
        DialogUtil.showLoading(this);
        EmailVerifyApi.gson().verifyEmailExists(appId, src, stamp, email, language, "1", sign).subscribeOn(Schedulers.io()).observeOn(Schedulers.io()).subscribe(new rx.Subscriber<GetEmailCode>() {
            @Override
            public void onCompleted() {

            }

            @Override
            public void onNext(GetEmailCode getEmailCode) {
                DialogUtil.dismissLoading();

                Message msg = Message.obtain();
                msg.what = 2;
                msg.obj = getEmailCode;
                handler.sendMessage(msg);
            }

            @Override
            public void onError(Throwable e) {
                DialogUtil.dismissLoading();
            }
        });

    }

    /**
     * Created in a field initializer while the activity is built on the main thread. The
     * no-argument Handler therefore binds to the main looper, and handleMessage runs where views
     * may be changed.
     */
    public Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            // A reply that arrives after the screen is destroyed touches neither its views nor its timer.
            if (isDestroyed()) return;
            switch (msg.what) {
                // After a successful send, the resend label is disabled so it cannot be tapped
                // again while the countdown runs; onFinish re-enables it.
                case 0:
                    GetEmailCode getEmailCode = (GetEmailCode) msg.obj;
                    if (getEmailCode.getErrorCode().equals("0")) {
                        lin_code_num_retrieve.setVisibility(View.VISIBLE);
                        countDownTimer.start();
                        tv_get_code_retrieve.setEnabled(false);
                        title_desc_retrieve.setText(getResources().getString(R.string.comfort_check_your_email));
                        btn_next_retrieve.setText(getResources().getString(R.string.comfort_btn_next));
                    } else {
                        DialogUtil.showToast(getEmailCode.getMsg());
                    }
                    break;
                // Once the code is accepted, the countdown stops and the reset request goes out
                // for the address currently in the field.
                case 1:
                    AuthEmailCodeBean authEmailCodeBean = (AuthEmailCodeBean) msg.obj;
                    if (authEmailCodeBean.getErrorCode().equals("0")) {
                        countDownTimer.cancel();
                        resetPassword(email_retrieve.getText().toString());
                    } else {
                        DialogUtil.showToast(authEmailCodeBean.getMsg());
                    }
                    break;
                case 2:
                    GetEmailCode emailCode = (GetEmailCode) msg.obj;
                    // A "0" reply from the existence check is treated as "not registered": the
                    // user gets a toast and the resend label is reset. Any other code, null
                    // included, goes on to send the verification code.
                    if ("0".equals(emailCode.getErrorCode())) {
                        DialogUtil.dismissLoading();
                        DialogUtil.showToast(getResources().getString(R.string.comfort_this_email_not_registered));
                        DialogUtil.dismissLoading();
                        // Calling onFinish directly only restores the caption and enabled state of
                        // the label.
                        countDownTimer.onFinish();
                    } else {
                        sendVerifyCode(email_retrieve.getText().toString());
                    }
                    break;
                case 3:
                    ResetPwdByEmailBean resetPwdByEmailBean = (ResetPwdByEmailBean) msg.obj;
                    // After a successful reset, a one-button dialog appears, and its confirm
                    // closes the screen. The cancel callback does nothing, so the screen stays
                    // open.
                    if ("0".equals(resetPwdByEmailBean.getErrorCode())) {
                        countDownTimer.onFinish();
                        DialogUtil.showDialog(RetrievePasswordActivity.this,
                                getResources().getString(R.string.comfort_check_your_email1),
                                getResources().getString(R.string.comfort_btn_OK), new DialogUtil.DialogCallback() {
                                    @Override
                                    public void onConfirm() {
                                        RetrievePasswordActivity.this.finish();
                                    }

                                    @Override
                                    public void cancel() {

                                    }
                                });
                    } else {
                        // Any non-"0" code gets the same fixed prompt rather than the server's
                        // message.
                        DialogUtil.showToast(getResources().getString(R.string.comfort_prompt_not_reset));
                    }
                    break;
            }
        }
    };
}

/*
 * Lets a signed-in user change their password. onCreate binds the views and sends the three eye
 * icons and the submit button to onClick. onClick checks the form in a fixed order and then calls
 * modifyPassword. modifyPassword signs both passwords, encrypts them with keys unlocked from the
 * session, signs the whole request and sends it. The reply arrives on an io thread and is passed
 * as a message to resultHandler. On success resultHandler clears the stored password and opens the
 * login screen.
 */
package com.evvatec.comforthome.activity;

import android.app.AlertDialog;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v7.widget.AppCompatEditText;
import android.text.TextUtils;
import android.text.method.HideReturnsTransformationMethod;
import android.text.method.PasswordTransformationMethod;
import android.util.Log;
import android.view.Display;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.evvatec.comforthome.R;
import com.evvatec.comforthome.api.PasswordModifyApi;
import com.evvatec.comforthome.base.BaseActivity;
import com.evvatec.comforthome.bean.IOTUserSession;
import com.evvatec.comforthome.bean.ResetPwdByEmailBean;
import com.evvatec.comforthome.config.AppConfig;
import com.evvatec.comforthome.util.CryptoUtil;
import com.evvatec.comforthome.util.DialogUtil;
import com.evvatec.comforthome.util.IntentUtils;
import com.evvatec.comforthome.util.LocaleUtils;
import com.evvatec.comforthome.util.PasswordValidator;
import com.evvatec.comforthome.util.SignUtil;
import com.evvatec.comforthome.util.TimeUtil;
import com.qmuiteam.qmui.widget.QMUITopBar;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.Map;

public class ModifyPasswordActivity extends BaseActivity implements View.OnClickListener {
    @BindView(R.id.top_bar)
    QMUITopBar mTopBar;
    @BindView(R.id.btn_account_next)
    Button btn_account_next;
    /**
     * Holds the current password, which is sent as the old password and compared with the new one
     * so that an unchanged password is rejected.
     */
    @BindView(R.id.password)
    AppCompatEditText password;
    @BindView(R.id.new_password)
    AppCompatEditText new_password;
    /**
     * Confirmation field; it must equal new_password before anything is sent.
     */
    @BindView(R.id.et_password_two)
    AppCompatEditText et_password_two;
    /**
     * Each eye icon's selected state means its field currently shows plain text; onClick flips it
     * after each tap.
     */
    @BindView(R.id.iv_eye_old)
    ImageView iv_eye_old;
    @BindView(R.id.iv_eye_new)
    ImageView iv_eye_new;
    @BindView(R.id.iv_eye)
    ImageView iv_eye;

    /**
     * The back button only finishes this screen, so nothing is sent and no result is set.
     */
    private void initTopBar() {
        mTopBar.setTitle(getResources().getString(R.string.change_password));
        mTopBar.addLeftImageButton(R.mipmap.ic_topbar_back, R.id.qmui_topbar_item_left_back).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });
    }

    /**
     * Shown when the new password fails PasswordValidator. Its confirm button empties both
     * new-password fields but keeps the current password, so the user types only the new pair
     * again.
     */
    public void showPasswordErrorDialog() {
        View window_view = LayoutInflater.from(this).inflate(R.layout.dialog_prompt, null);
        TextView tv_title = window_view.findViewById(R.id.tv_title);
        tv_title.setText(getResources().getString(R.string.prompt));
        TextView tv_content = window_view.findViewById(R.id.tv_content);
        tv_content.setText(getResources().getString(R.string.password_strength_meter));
        Button confirm_button = window_view.findViewById(R.id.confirm_button);
        confirm_button.setText(getResources().getString(R.string.sure));
        final AlertDialog dialog = new AlertDialog.Builder(this)
                .setView(window_view).show();
        dialog.setCancelable(true);
        dialog.getWindow().setBackgroundDrawableResource(R.drawable.shape_dialog_bg);
        //获取屏幕的宽高
        Display display = getWindowManager().getDefaultDisplay();
        //获取对话框当前的参值
        WindowManager.LayoutParams lp = dialog.getWindow().getAttributes();
        // Makes the dialog 80% of the screen width; for example, a 1080 px wide display gives 864
        // px.
        lp.width = (int) (display.getWidth() * 0.8); //宽度设置为屏幕0.8
        lp.height = WindowManager.LayoutParams.WRAP_CONTENT;//设置自适应高度
        dialog.getWindow().setAttributes(lp);//将属性设置给窗体
        confirm_button.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                new_password.setText("");
                et_password_two.setText("");
                dialog.dismiss();
            }
        });
    }

    /**
     * Routes the submit button and the three eye icons, which are the only views registered in
     * onCreate.
     */
    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.btn_account_next:
                // The checks run in order and stop at the first failure, so each tap shows at most
                // one message.
                if (TextUtils.isEmpty(password.getText().toString())) {
                    DialogUtil.showToast(getResources().getString(R.string.enter_password));
                    return;
                }
                // An empty confirmation field is not tested here; it is caught by the mismatch
                // check below unless the new password is also empty, which this check already
                // stops.
                if (TextUtils.isEmpty(new_password.getText().toString())) {
                    DialogUtil.showToast(getResources().getString(R.string.please_password_again_tip));
                    return;
                }
                // Rejects a new password that is identical to the current one before any strength
                // or match check runs.
                if (password.getText().toString().equals(new_password.getText().toString())) {
                    DialogUtil.showToast(getResources().getString(R.string.err_code_change_password_same));
                    return;
                }
                // On a mismatch both new-password fields are cleared, so the user re-enters the
                // pair from scratch.
                if (!et_password_two.getText().toString().equals(new_password.getText().toString())) {
                    DialogUtil.showToast(getResources().getString(R.string.enter_new_password));
                    new_password.setText("");
                    et_password_two.setText("");
                    return;
                }
                // Strength is checked last, so the dialog appears only when the two new entries
                // already agree.
                if (!PasswordValidator.isValid(new_password.getText().toString())) {
                    showPasswordErrorDialog();
                    return;
                }
                // Both values are sent as typed, with no trimming.
                modifyPassword(password.getText().toString(), new_password.getText().toString());
                break;
            case R.id.iv_eye_old:
                // Selected means the text is visible, so a tap switches it back to masked. The
                // first tap on an unselected icon reveals the text and marks the icon selected.
                if (iv_eye_old.isSelected()) {
                    password.setTransformationMethod(PasswordTransformationMethod.getInstance());
                } else {
                    password.setTransformationMethod(HideReturnsTransformationMethod.getInstance());
                }
                String text = password.getText().toString();
                if (text.length() > 0) {
                    // 光标移动至最后一位
                    password.setSelection(text.length());
                    // 获取焦点，方便重新设置InputType后密码框能自动获得焦点
                    password.setFocusable(true);
                    password.setFocusableInTouchMode(true);
                    password.requestFocus();
                }
                iv_eye_old.setSelected(!iv_eye_old.isSelected());
                break;
            // Same toggle as above, applied to the new-password field.
            case R.id.iv_eye_new:
                if (iv_eye_new.isSelected()) {
                    new_password.setTransformationMethod(PasswordTransformationMethod.getInstance());
                } else {
                    new_password.setTransformationMethod(HideReturnsTransformationMethod.getInstance());
                }
                String new_text = new_password.getText().toString();
                if (new_text.length() > 0) {
                    // 光标移动至最后一位
                    new_password.setSelection(new_text.length());
                    // 获取焦点，方便重新设置InputType后密码框能自动获得焦点
                    new_password.setFocusable(true);
                    new_password.setFocusableInTouchMode(true);
                    new_password.requestFocus();
                }
                iv_eye_new.setSelected(!iv_eye_new.isSelected());
                break;
            // Same toggle as above, applied to the confirmation field.
            case R.id.iv_eye:
                if (iv_eye.isSelected()) {
                    et_password_two.setTransformationMethod(PasswordTransformationMethod.getInstance());
                } else {
                    et_password_two.setTransformationMethod(HideReturnsTransformationMethod.getInstance());
                }
                String two_text = et_password_two.getText().toString();
                if (two_text.length() > 0) {
                    // 光标移动至最后一位
                    et_password_two.setSelection(two_text.length());
                    // 获取焦点，方便重新设置InputType后密码框能自动获得焦点
                    et_password_two.setFocusable(true);
                    et_password_two.setFocusableInTouchMode(true);
                    et_password_two.requestFocus();
                }
                iv_eye.setSelected(!iv_eye.isSelected());
                break;
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        com.qmuiteam.qmui.util.QMUIStatusBarHelper.translucent(this);
        setContentView(R.layout.activity_modify_password);
        ButterKnife.bind(this);
        initTopBar();
        iv_eye_old.setOnClickListener(this);
        iv_eye_new.setOnClickListener(this);
        iv_eye.setOnClickListener(this);
        btn_account_next.setOnClickListener(this);
    }

    /**
     * Receives the server reply from modifyPassword's subscriber, which runs on an io thread.
     * Because the handler is created along with the activity, its work runs on the main thread,
     * where toasts and starting activities happen.
     */
    public Handler resultHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case 1:
                    ResetPwdByEmailBean bean = (ResetPwdByEmailBean) msg.obj;
                    // A null reply is dropped without any message.
                    if (bean != null) {
                        // An error code of "0" means success; any other code only shows the
                        // server's message and leaves the user on this screen.
                        if (bean.getErrorCode().equals("0")) {
                            DialogUtil.showToast(bean.getMsg());
                            // Clears the saved password before the user is sent to log in with the
                            // new one.
                            IOTUserSession.setPassword("");
                            IntentUtils.startActivity(context, LoginActivity.class);
                            finish();

                        } else {
                            DialogUtil.showToast(bean.getMsg());
                        }
                    }

                    break;

            }
        }
    };

    /**
     * Builds the request in three stages: it unlocks the session secrets, encrypts both passwords,
     * then signs the sorted parameters. Loading is shown before the call and dismissed in onNext
     * or onError.
     */
    public void modifyPassword(String oldPassword, String newPassword) {
        StringBuilder params = new StringBuilder();
        String language = LocaleUtils.getLocaleCode(this);
        String sessionId = IOTUserSession.getSessionId();
        String timestamp = TimeUtil.getStamp();
        String apiKey = AppConfig.getApiKey();
        String randomData = IOTUserSession.getRandomData();
        String accessToken = IOTUserSession.getAccessToken();
        // The key and IV derived from the API key decrypt the session's stored random data and
        // access token. Those plain values then act as the key and IV for the password encryption
        // below.
        String aesKey = CryptoUtil.getKey(apiKey);
        String iv = CryptoUtil.getIv(apiKey);
        String plainRandomData = CryptoUtil.decrypt(randomData, aesKey, iv);
        String plainAccessToken = CryptoUtil.decrypt(accessToken, aesKey, iv);


        // Each password goes through SignUtil.sign first, so the server receives the encrypted
        // signed value and never the typed text.
        String oldPwd = SignUtil.sign(oldPassword);
        //加密
        String encodeOldPassword = CryptoUtil.encrypt(oldPwd, plainAccessToken, plainRandomData);
        String decodeOldPassword = CryptoUtil.decrypt(encodeOldPassword, plainAccessToken, plainRandomData);
        String newPwd = SignUtil.sign(newPassword);
        //加密
        String encodeNewPassword = CryptoUtil.encrypt(newPwd, plainAccessToken, plainRandomData);
        //需要参与签名的变量放入map中。
        Map<String, String> keyValues = new HashMap<>();

        // The keys put here must match sortedParamList exactly; a name missing from this map would
        // add "null" to the signed string.
        keyValues.put("src", "39");
        keyValues.put("sessionId", sessionId);
        keyValues.put("stamp", timestamp);
        keyValues.put("oldPassword", encodeOldPassword);
        keyValues.put("newPassword", encodeNewPassword);
        keyValues.put("language", language);
        //参与计算签名的参数的 name 列表，字典排序
        ArrayList<String> sortedParamList = new ArrayList<>();
        sortedParamList.add("src");
        sortedParamList.add("sessionId");
        sortedParamList.add("stamp");
        sortedParamList.add("oldPassword");
        sortedParamList.add("newPassword");
        sortedParamList.add("language");
        // After sorting, the order is language, newPassword, oldPassword, sessionId, src, stamp.
        Collections.sort(sortedParamList);
        // Joins the pairs with "&" and adds none after the last one, which gives
        // language=…&newPassword=…&…&stamp=….
        for (int i = 0; i < sortedParamList.size(); i++) {
            String val = keyValues.get(sortedParamList.get(i));
            if (i != sortedParamList.size() - 1) {
                params.append(sortedParamList.get(i)).append("=").append(val).append("&");
            } else {
                params.append(sortedParamList.get(i)).append("=").append(val);
            }
        }
        //sign = url + 参数  sign参数按字典排序
        String toSign = "/v1/user/password/modify/new" + params + AppConfig.getApiKey();

        // The signature covers the path, the sorted query and the API key. Any value passed to the
        // call below that differs from the one in keyValues would not match it.
        String sign = SignUtil.sign(toSign);
        DialogUtil.showLoading(this);
        // The argument order must follow the API method's parameters. The values are the same ones
        // that went into the signature.
        PasswordModifyApi.gson().
                modifyPassword("39", sessionId, timestamp, encodeOldPassword, encodeNewPassword, language, sign)
                .subscribeOn(rx.schedulers.Schedulers.io()).observeOn(rx.schedulers.Schedulers.io())
                .subscribe(new rx.Subscriber<ResetPwdByEmailBean>() {
                    @Override
                    public void onCompleted() {
                        Log.e("test", "修改密码");
                    }

                    @Override
                    public void onError(Throwable e) {
                        // On a network error the loading dialog is closed and the error's message
                        // shown, so the user knows the password was not changed.
                        DialogUtil.dismissLoading();
                        Log.e("test", e + "");
                        DialogUtil.showToast(e.getMessage());
                    }

                    @Override
                    public void onNext(ResetPwdByEmailBean userBean) {
                        DialogUtil.dismissLoading();
                        Message message = Message.obtain();
                        message.what = 1;
                        message.obj = userBean;
                        // Hands the reply to resultHandler, because this callback runs on an io
                        // scheduler.
                        resultHandler.sendMessage(message);

                    }
                });

    }

}

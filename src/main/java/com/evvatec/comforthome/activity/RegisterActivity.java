/*
 * Collects an e-mail address and hands it to PutPasswordActivity, then relays its result to the
 * caller. The mode extra picks the flow. Mode 2 shows the code row, lets the user request a mailed
 * code through a signed request, requires a non-empty code and opens the password screen in mode
 * 3. Any other mode opens it in mode 1. onActivityResult tells the two flows apart by their
 * request codes.
 */
package com.evvatec.comforthome.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.evvatec.comforthome.R;
import com.evvatec.comforthome.api.EmailVerifyCodeApi;
import com.evvatec.comforthome.base.BaseActivity;
import com.evvatec.comforthome.bean.GetEmailCode;
import com.evvatec.comforthome.config.AppConfig;
import com.evvatec.comforthome.util.DialogUtil;
import com.evvatec.comforthome.util.LocaleUtils;
import com.evvatec.comforthome.util.TimeUtil;
import com.evvatec.comforthome.util.WifiUtils;
import com.evvatec.comforthome.view.ClearableEditText;

import java.util.HashMap;
import java.util.Map;

/**
 * 邮箱注册. Mode 1 (default) registers a new account: the e-mail entered here goes to
 * PutPasswordActivity (mode 1), which registers it. Mode 2 links a third-party login to an e-mail
 * address: a code is sent to the address, and the address, the code and the password from
 * PutPasswordActivity (mode 3) are returned as verify_email, verify_code and encrypt_password.
 */
public class RegisterActivity extends BaseActivity implements View.OnClickListener {

    /**
     * Request codes that let onActivityResult tell the registration result apart from the bind
     * result.
     */
    private static final int REQUEST_REGISTER = 1;
    private static final int REQUEST_BIND_PASSWORD = 2;

    private ImageView iv_back;
    private TextView title;
    private ClearableEditText email;
    private LinearLayout lin_code;
    private EditText et_code;
    private TextView tv_get_code;
    private Button btn_next;

    /**
     * Only the value 2 is checked, so any other value behaves like mode 1.
     */
    private int mode = 1;

    public static Intent newIntent(@NonNull Context context, int mode) {
        Intent intent = new Intent(context, RegisterActivity.class);
        intent.putExtra("mode", mode);
        return intent;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        com.qmuiteam.qmui.util.QMUIStatusBarHelper.translucent(this);
        setContentView(R.layout.activity_register);
        mode = getIntent().getIntExtra("mode", 1);
        // Until a flow completes, leaving this screen reports a cancel to the caller.
        setResult(RESULT_CANCELED);

        iv_back = findViewById(R.id.iv_back_register);
        title = findViewById(R.id.title_register);
        email = findViewById(R.id.email_register);
        lin_code = findViewById(R.id.lin_code_register);
        et_code = findViewById(R.id.et_code_register);
        tv_get_code = findViewById(R.id.tv_get_code_register);
        btn_next = findViewById(R.id.btn_next_register);

        if (2 == mode) {
            title.setText(R.string.register_bind_title);
            lin_code.setVisibility(View.VISIBLE);
        }
        iv_back.setOnClickListener(this);
        tv_get_code.setOnClickListener(this);
        btn_next.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        // The trimmed address is read once for every button. The back button ignores it.
        String address = email.getText().toString().trim();
        switch (v.getId()) {
            case R.id.iv_back_register:
                finish();
                break;
            case R.id.tv_get_code_register:
                if (TextUtils.isEmpty(address)) {
                    DialogUtil.showToast(getString(R.string.comfort_enter_your_email));
                    return;
                }
                sendVerifyCode(address);
                break;
            case R.id.btn_next_register:
                if (TextUtils.isEmpty(address)) {
                    DialogUtil.showToast(getString(R.string.comfort_enter_your_email));
                    return;
                }
                if (2 == mode) {
                    // The code is only checked for being non-empty here. It is read again when the
                    // password screen returns.
                    if (TextUtils.isEmpty(et_code.getText().toString())) {
                        DialogUtil.showToast(getString(R.string.comfort_enter_the_verification_code));
                        return;
                    }
                    startActivityForResult(PutPasswordActivity.createIntent(this, 3, address), REQUEST_BIND_PASSWORD);
                } else {
                    startActivityForResult(PutPasswordActivity.createIntent(this, 1, address), REQUEST_REGISTER);
                }
                break;
            default:
                break;
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // A cancelled or empty reply changes nothing, and this screen stays open for another try.
        if (resultCode != RESULT_OK || data == null) {
            return;
        }
        if (requestCode == REQUEST_REGISTER) {
            // The account is created; it is activated through the mail the server sends.
            DialogUtil.showToast(getString(R.string.register_done, data.getStringExtra("account")));
            // The password screen's data, including account, is passed on unchanged.
            setResult(RESULT_OK, data);
            finish();
        } else if (requestCode == REQUEST_BIND_PASSWORD) {
            Intent result = new Intent();
            result.putExtra("verify_email", data.getStringExtra("account"));
            result.putExtra("verify_code", et_code.getText().toString());
            result.putExtra("encrypt_password", data.getStringExtra("encrypt_password"));
            setResult(RESULT_OK, result);
            finish();
        }
    }

    /**
     * 发送邮箱验证码
     */
    private void sendVerifyCode(String address) {
        // The same map feeds the signature and the call arguments, so the signed values and the
        // sent values cannot differ. The address is passed directly but equals the email entry.
        Map<String, String> params = new HashMap<>();
        params.put("appId", AppConfig.getAppId());
        params.put("src", "39");
        params.put("stamp", TimeUtil.getStamp());
        params.put("email", address);
        params.put("language", LocaleUtils.getLocaleCode(this));
        params.put("clientType", "1");
        // Signs these fields together with the endpoint path.
        String sign = WifiUtils.buildSignedQuery(params, "/v1/user/email/verify/code/get");

        DialogUtil.showLoading(this);
        EmailVerifyCodeApi.gson().getEmailVerifyCode(params.get("appId"), params.get("src"), params.get("stamp"),
                address, params.get("language"), params.get("clientType"), sign)
                .subscribeOn(rx.schedulers.Schedulers.io())
                .observeOn(rx.android.schedulers.AndroidSchedulers.mainThread())
                .subscribe(new rx.Subscriber<GetEmailCode>() {
                    @Override
                    public void onCompleted() {
                    }

                    @Override
                    public void onError(Throwable e) {
                        // Closes the loading dialog opened before the request, then shows the
                        // failure text.
                        DialogUtil.dismissLoading();
                        DialogUtil.showToast(e.getLocalizedMessage());
                    }

                    @Override
                    public void onNext(GetEmailCode response) {
                        DialogUtil.dismissLoading();
                        // Only error code "0" means the mail was sent. Any other code shows the
                        // server's message.
                        if ("0".equals(response.getErrorCode())) {
                            DialogUtil.showToast(getString(R.string.comfort_check_your_email));
                        } else {
                            DialogUtil.showToast(response.getMsg());
                        }
                    }
                });
    }
}

/*
 * Takes a password entered twice, then either returns it or registers an email account, depending
 * on the "mode" extra. Both entries must be non-empty, equal and accepted by PasswordValidator; a
 * mismatch or a rejected password clears both fields. Mode 2 returns the SignUtil.sign result of
 * the password, and mode 3 returns that result together with the account. Any other mode sends an
 * email registration request whose success closes the screen. Mode 1 alone presets a cancelled
 * result and, after a successful registration, returns the account. The logo shows a stored device
 * icon when one exists.
 */
package com.evvatec.comforthome.activity;

import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.v7.widget.AppCompatEditText;
import android.text.TextUtils;
import android.text.method.HideReturnsTransformationMethod;
import android.text.method.PasswordTransformationMethod;
import android.view.Display;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.bumptech.glide.Glide;
import com.evvatec.comforthome.R;
import com.evvatec.comforthome.base.BaseActivity;
import com.evvatec.comforthome.bean.GetEmailCode;
import com.evvatec.comforthome.config.AppConfig;
import com.evvatec.comforthome.api.EmailRegisterApi;
import com.evvatec.comforthome.util.DialogUtil;
import com.evvatec.comforthome.util.LocaleUtils;
import com.evvatec.comforthome.util.LoginPrefs;
import com.evvatec.comforthome.util.PasswordValidator;
import com.evvatec.comforthome.util.SignUtil;
import com.evvatec.comforthome.util.TimeUtil;

import rx.schedulers.Schedulers;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.Map;

public class PutPasswordActivity extends BaseActivity implements View.OnClickListener {
    @BindView(R.id.iv_logo)
    ImageView iv_logo;
    @BindView(R.id.et_password)
    AppCompatEditText et_password;
    @BindView(R.id.iv_back)
    ImageView iv_back;
    @BindView(R.id.iv_eye)
    ImageView iv_eye;
    @BindView(R.id.repet_password)
    AppCompatEditText repet_password;
    @BindView(R.id.repiv_eye)
    ImageView repiv_eye;
    @BindView(R.id.lin_password)
    LinearLayout lin_password;
    @BindView(R.id.lin_reppassword)
    LinearLayout lin_reppassword;
    @BindView(R.id.btn_next)
    Button btn_next;
    /**
     * Defaults to 1 when the intent has no "mode" extra; onClick decides what each value does.
     */
    private int mode = 1;
    /**
     * Account from the intent. It is sent as the email when registering, returned in mode 3, and
     * returned in mode 1 after registration.
     */
    private String account;
    /** The registration request, cancelled at destroy so its reply never reaches a finished screen. */
    rx.Subscription subscription;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_putpassword);
        account = getIntent().getStringExtra("account");
        mode = getIntent().getIntExtra("mode",1);
        // Only mode 1 presets RESULT_CANCELED; other modes leave the result unset until they set
        // one.
        if (1 == mode)
            setResult(RESULT_CANCELED);

        ButterKnife.bind(this);
        initListeners ();
        loadDeviceIcon ();
    }
    private void initListeners () {
        iv_back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        // The eye icon's selected state records whether the password is visible. A tap while
        // unselected shows plain text and a tap while selected masks it again, then the state
        // flips.
        iv_eye.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (!iv_eye.isSelected()) {
                    et_password.setTransformationMethod(HideReturnsTransformationMethod.getInstance());
                } else {
                    et_password.setTransformationMethod(PasswordTransformationMethod.getInstance());
                }
                iv_eye.setSelected(!iv_eye.isSelected());
            }
        });
        // The same toggle for the repeated password field, with its own icon state.
        repiv_eye.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (!repiv_eye.isSelected()) {
                    repet_password.setTransformationMethod(HideReturnsTransformationMethod.getInstance());
                } else {
                    repet_password.setTransformationMethod(PasswordTransformationMethod.getInstance());
                }
                repiv_eye.setSelected(!repiv_eye.isSelected());
            }
        });
        btn_next.setOnClickListener(this);
    }

    @Override
    protected void onDestroy() {
        if (subscription != null && !subscription.isUnsubscribed()) subscription.unsubscribe();
        super.onDestroy();
    }
    public static Intent createIntent(@NonNull Context packageContext, int mode, String account) {
        Intent intent = new Intent(packageContext, PutPasswordActivity.class);
        intent.putExtra("mode",mode);
        intent.putExtra("account",account);
        return intent;
    }
    /**
     * The checks run in order and stop at the first failure: empty password, empty repeat,
     * mismatch, then the validator rule. A mismatch clears both fields at once; a rejected
     * password clears them when the tip dialog's button is tapped.
     */
    @Override
    public void onClick(View v) {

        switch (v.getId()) {
            case R.id.back_login:
            case R.id.iv_back:
                finish();
                break;
            case R.id.btn_next:
                String password = et_password.getText().toString();
                String repeatPassword = repet_password.getText().toString();
                if (TextUtils.isEmpty(password)) {
                    DialogUtil.showToast(getResources().getString(R.string.password_hints));
                    return;
                }
                if (TextUtils.isEmpty(repeatPassword)) {
                    DialogUtil.showToast(getResources().getString(R.string.rep_password));
                    return;
                }
                if (!password.equals(repeatPassword)) {
                    DialogUtil.showToast(getResources().getString(R.string.password_yesno));
                    et_password.setText("");
                    repet_password.setText("");
                    return;
                }
                if (!PasswordValidator.isValid(password)) {
                    showTipDialog();
                    return;

                }
                // Modes 2 and 3 send no request: the caller gets the signed password in
                // "encrypt_password" (mode 3 also gets "account"), and this screen finishes. Every
                // other mode goes to registration.
                if (2 == mode) {
                    String encryptedPassword = SignUtil.sign(password);
                    Intent intent = new Intent();
                    intent.putExtra("encrypt_password",encryptedPassword);
                    setResult(RESULT_OK, intent);
                    finish();
                } else if (3 == mode) {

                    String encryptedPassword = SignUtil.sign(password);
                    Intent intent = new Intent();

                    intent.putExtra("account",account);
                    intent.putExtra("encrypt_password",encryptedPassword);
                    setResult(RESULT_OK, intent);
                    finish();
                } else {
                    registerEmail(account, et_password.getText().toString());
                }
                break;
        }
    }
    /**
     * Glide loads the value stored under "deviceIcon" into the logo and shows cac_logo while
     * loading and on failure. With nothing stored, the layout's own image stays.
     */
    public void loadDeviceIcon () {
       String deviceIcon = (String) LoginPrefs.getLoginPref("deviceIcon", "");

        if (!TextUtils.isEmpty(deviceIcon)) {
            Glide.with(this)
                    .load(deviceIcon)
                    .apply(com.bumptech.glide.request.RequestOptions.placeholderOf(R.mipmap.cac_logo))
                    .apply(com.bumptech.glide.request.RequestOptions.errorOf(R.mipmap.cac_logo))
                    .into(iv_logo);
        }
    }
    /**
     * Tip dialog shown when PasswordValidator rejects the password. After show(), its width is set
     * to 80% of the display width (for example 1080 px gives 864 px) and its height wraps the
     * content. The confirm button clears both fields and closes the dialog.
     */
    public void showTipDialog () {

        View dialogView = LayoutInflater.from(this).inflate(R.layout.dialog_single_rounded,null);
        TextView tvTitle = dialogView.findViewById(R.id.title);
        tvTitle.setText(getResources().getString(R.string.register_tip_title));
        TextView tvMsg = dialogView.findViewById(R.id.msg);
        tvMsg.setText(getResources().getString(R.string.register_tip_msg));
        final Button button = dialogView.findViewById(R.id.negative);
        button.setText(getResources().getString(R.string.confirm));
        final AlertDialog dialog = new AlertDialog.Builder(this)
                .setView(dialogView)
                .show();
        dialog.setCancelable(true);

        dialog.getWindow().setBackgroundDrawableResource(R.drawable.rounded_rect_white);
        Display display = getWindowManager().getDefaultDisplay();
        WindowManager.LayoutParams lp = dialog.getWindow().getAttributes();
        lp.width = (int) (display.getWidth() * 0.8);
        lp.height = WindowManager.LayoutParams.WRAP_CONTENT;

        dialog.getWindow().setAttributes(lp);

        button.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                et_password.setText("");
                repet_password.setText("");
                dialog.dismiss();
            }
        });
    }


    /**
     * The password is passed through SignUtil.sign once, and that value is both signed in the
     * query and sent as the password field; the raw text is not sent.
     */
    public void registerEmail(String email, String password) {
        StringBuilder query = new StringBuilder();
        String appId = AppConfig.getAppId();
        String timeStamp = TimeUtil.getStamp();
        String newPassword = SignUtil.sign(password);
        String language = LocaleUtils.getLocaleCode(this);

        Map<String, String> map = new HashMap<String, String>();
        map.put("appId", appId);
        map.put("src", "39");
        map.put("stamp", timeStamp);
        map.put("email",email);
        map.put("password",newPassword);
        map.put("language",language);

        ArrayList<String> keys = new ArrayList<String>();
        keys.add("appId");
        keys.add("src");
        keys.add("stamp");
        keys.add("email");
        keys.add("password");
        keys.add("language");

        // Sorting puts the keys in the order appId, email, language, password, src, stamp, so the
        // query reads "appId=..&email=..&language=..&password=..&src=39&stamp=.." with no trailing
        // "&".
        Collections.sort(keys);

        for (int i = 0; i < keys.size(); i++) {
            String value = map.get(keys.get(i));

            if (i != keys.size() - 1) {
                query.append(keys.get(i)).append("=").append(value).append("&");
            } else {
                query.append(keys.get(i)).append("=").append(value);
            }
        }

        // The signed string is the path, then the sorted query, then the api key, the same layout
        // as the nickname request.
        String toSign = "/v1/user/email/register/new" + query + AppConfig.getApiKey();
        String sign = SignUtil.sign(toSign);

        DialogUtil.showLoading(this);
        subscription = EmailRegisterApi
                .gson()
                .registerEmail(appId, "39", timeStamp, email, language, newPassword, sign)
                .subscribeOn(Schedulers.io()).observeOn(rx.android.schedulers.AndroidSchedulers.mainThread()).unsubscribeOn(Schedulers.io())
                .subscribe(new rx.Subscriber<GetEmailCode>() {

                    @Override
                    public void onCompleted() {
                    }

                    @Override
                    public void onError(Throwable e) {
                        // On error the dialog closes and the error's message is shown.
                        DialogUtil.dismissLoading();
                        DialogUtil.showToast(e.getMessage());

                    }

                    // An error code of "0" counts as success. Mode 1 then returns the registered
                    // email with RESULT_OK, while any other mode that reaches here just finishes.
                    // Any other code keeps the screen open and shows the reply's message.
                    @Override
                    public void onNext(GetEmailCode response) {
                        DialogUtil.dismissLoading();
                        if (response.getErrorCode().equals("0")) {
                            if (1 == mode) {

                                Intent intent = new Intent();
                                intent.putExtra("account",email);
                                setResult(RESULT_OK, intent);
                            }
                            finish();

                        } else {
                            DialogUtil.showToast(response.getMsg());
                        }
                    }

                });
    }
}

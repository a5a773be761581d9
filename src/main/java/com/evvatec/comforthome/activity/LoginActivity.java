/*
 * Runs the app's login screen, which has three sign-in paths: an email/password account, Facebook
 * and Twitter. Each path ends by copying the server's login data into IOTUserSession and opening
 * MainActivity. The account path chains four asynchronous requests: loginWithAccount gets a login
 * id, then passwordLogin, checkPrivacyPolicy and checkAuthorizeStatus run in turn, with
 * authorizeByAccount and authorizePrivate added when the privacy version is not yet accepted. The
 * third-party path stores an encrypted provider uid and a token, then calls thirdLogin; on status
 * "7603" it calls bindThirdAccount, whose status codes open register or set-password screens whose
 * results return through onActivityResult to bind again. The fields loginMode, thirdUid,
 * thirdAccessToken, encryptedPasswordCache and loginResponse carry data between these callbacks
 * and are kept across recreation through the instance-state methods.
 */
package com.evvatec.comforthome.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v7.widget.AppCompatCheckBox;
import android.support.v7.widget.AppCompatEditText;
import android.text.Editable;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.text.method.HideReturnsTransformationMethod;
import android.text.method.LinkMovementMethod;
import android.text.method.PasswordTransformationMethod;
import android.text.style.ForegroundColorSpan;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.bumptech.glide.Glide;
import com.evvatec.comforthome.R;
import com.evvatec.comforthome.base.BaseActivity;
import com.evvatec.comforthome.bean.AuthorizeStatusRespone;
import com.evvatec.comforthome.bean.BaseResponse;
import com.evvatec.comforthome.bean.CommonBean;
import com.evvatec.comforthome.bean.GeneralResponseBean;
import com.evvatec.comforthome.bean.IOTUserSession;
import com.evvatec.comforthome.bean.LoginUserID;
import com.evvatec.comforthome.bean.LoginUserResponse;
import com.evvatec.comforthome.bean.UserAgreeUrlResponse;
import com.evvatec.comforthome.config.AppConfig;
import com.evvatec.comforthome.api.LoginApi;
import com.evvatec.comforthome.api.LoginIdApi;
import com.evvatec.comforthome.api.PrivateAuthorizeApi;
import com.evvatec.comforthome.api.PrivateAuthorizeStatusApi;
import com.evvatec.comforthome.api.ThirdPartyBindApi;
import com.evvatec.comforthome.api.ThirdPartyLoginApi;
import com.evvatec.comforthome.api.UserAgreementApi;
import com.evvatec.comforthome.util.CryptoUtil;
import com.evvatec.comforthome.util.DialogUtil;
import com.evvatec.comforthome.util.FacebookLoginHelper;
import com.evvatec.comforthome.util.IntentUtils;
import com.evvatec.comforthome.util.LocaleUtils;
import com.evvatec.comforthome.util.LoginPrefs;
import com.evvatec.comforthome.util.SignUtil;
import com.evvatec.comforthome.util.TimeUtil;
import com.evvatec.comforthome.util.WifiUtils;
import com.evvatec.comforthome.view.ClearableEditText;
import com.evvatec.comforthome.view.LinkSpan;
import com.facebook.login.LoginResult;
import com.twitter.sdk.android.core.TwitterAuthToken;
import com.twitter.sdk.android.core.Callback;
import com.twitter.sdk.android.core.identity.TwitterAuthClient;
import com.twitter.sdk.android.core.Result;
import com.twitter.sdk.android.core.TwitterException;
import com.twitter.sdk.android.core.TwitterSession;

import java.security.InvalidParameterException;
import java.util.HashMap;
import java.util.Map;

/**
 * The fields below are written by one asynchronous callback and read by a later one, so they hold
 * the state of whichever login attempt started last; every login button handler resets the
 * third-party fields first.
 */
public class LoginActivity extends BaseActivity {

    /**
     * The views marked with BindView are null until ButterKnife.bind runs in onCreate, so
     * initViews and loadSavedAccount must come after that call.
     */
    @BindView(R.id.edt_account)
    ClearableEditText user_email;
    @BindView(R.id.edt_password)
    AppCompatEditText et_password;
    @BindView(R.id.remember_password)
    AppCompatCheckBox remember_password;
    @BindView(R.id.btn_login)
    Button mBtnLogin;
    @BindView(R.id.check_free)
    CheckBox mCheckFree;
    @BindView(R.id.txt_tip)
    TextView txt_tip;
    @BindView(R.id.txt_clause)
    TextView mTxtClause;

    /**
     * Filled from the "deviceIcon" login preference by loadSavedAccount; it is left unchanged when
     * that preference is empty.
     */
    @BindView(R.id.iv_logo)
    ImageView iv_logo;

    // facebook 登录辅助类
    private FacebookLoginHelper facebookLoginHelper = null;
    // 是否记住密码
    private boolean rememberLogin = false;

    // 登录结果缓存
    private LoginUserResponse loginResponse;

    // 临时保存第三方登录用户的唯一标识
    private String thirdUid;
    // 临时保存第三方登录用户的token
    private String thirdAccessToken;

    // 临时保存注册时手动填写的第三方绑定邮箱地址
    private String verifyEmail;
    // 临时保存注册时手动填写的第三方绑定验证码
    private String verifyCode;

    // 登录方式
    private int loginMode;

    /**
     * On the account path this holds the password after one SignUtil.sign pass, and on the
     * third-party path it is set to "". It is passed to saveUserSession and authorizeByAccount,
     * and it is kept in the saved instance state.
     */
    private String encryptedPasswordCache;

    /**
     * Besides toggling visibility, this icon's visibility acts as a flag. VISIBLE means the
     * password field holds text the user typed; INVISIBLE means it holds the placeholder of a
     * remembered login.
     */
    @BindView(R.id.iv_eye)
    ImageView iv_eye;

    /**
     * Kept as a field so onActivityResult can pass the Twitter result back to the same client; it
     * stays null until the first Twitter attempt.
     */
    private TwitterAuthClient twitterAuthClient;

    /**
     * These request codes have the same numbers as the status strings handled in bindThirdAccount,
     * which launches screens with Integer.parseInt of the status. onActivityResult can therefore
     * route a returning screen by comparing against these constants.
     */
    private static final int LOGIN_EMAIL_REQUEST_CODE = Integer.parseInt("7201");
    private static final int LOGIN_BIND_MASSAGE = Integer.parseInt("7400");
    private static final int LOGIN_SET_PWD_REQUEST_CODE = Integer.parseInt("7604");

    @OnClick(R.id.btn_login)
    public void appAccountLogin() {
        // Mode 1 marks the account path, and the third-party and verify fields are cleared so a
        // value from an earlier social attempt cannot leak into this one. The checks below run in
        // order, and only the first failing one shows its toast.
        loginMode = 1;
        thirdUid = null;
        thirdAccessToken = null;

        verifyEmail = null;
        verifyCode = null;

        String account = user_email.getText().toString();
        String password = et_password.getText().toString();

        if (TextUtils.isEmpty(account)) {
            DialogUtil.showToast(getResources().getString(R.string.login_activity_account_empty_tip));
            return;
        }
        if (TextUtils.isEmpty(password)) {
            DialogUtil.showToast(getResources().getString(R.string.login_activity_pass_wrong_tip));
            return;
        }
        if (!mCheckFree.isChecked()) {
            DialogUtil.showToast(getResources().getString(R.string.login_activity_agree_rules_tip));
            return;
        }

        // When the eye is hidden, the field shows a placeholder instead of the real password, so
        // the stored session password (already signed) is sent. Otherwise the typed text gets its
        // single SignUtil.sign pass here, and passwordLogin later wraps that value in a second
        // digest.
        if (iv_eye.getVisibility() == View.VISIBLE)
            password = SignUtil.sign(password);
        else
            password = IOTUserSession.getPassword();

        loginWithAccount(account, password);

    }

    @OnClick(R.id.login_button)
    public void facebookLogin() {
        // Mode 2 selects source "32" in getThirdPartySource. A new helper is created on each tap,
        // and because it is stored in a field onActivityResult can forward the provider's result
        // to its callback manager.
        loginMode = 2;
        thirdUid = null;
        thirdAccessToken = null;
        verifyEmail = null;
        verifyCode = null;

        if (!mCheckFree.isChecked()) {
            DialogUtil.showToast(getResources().getString(R.string.login_activity_agree_rules_tip));
            return;
        }

        facebookLoginHelper = new FacebookLoginHelper(LoginActivity.this);
        facebookLoginHelper.setLoginCallback(new FacebookLoginHelper.LoginCallback() {
            @Override
            public void onSuccess(LoginResult result) {
                String plainUid = result.getAccessToken().getUserId();
                // Only the uid is encrypted, with a key and IV both derived from the API key; the
                // access token is stored as the provider returned it. thirdLogin then reads both
                // fields.
                thirdUid = CryptoUtil.encrypt(
                        plainUid,
                        CryptoUtil.getKey(AppConfig.getApiKey()),
                        CryptoUtil.getIv(AppConfig.getApiKey()));
                thirdAccessToken = result.getAccessToken().getToken();
                // 登录成功，则进行第三方登录
                thirdLogin();
            }

            @Override
            public void onError(String error) {
                // Only logs; no loading dialog has been shown yet on this path, so there is
                // nothing to dismiss.
                Log.e("xuxu", "facebook_account_oauth_Fail !" + error);
            }

            @Override
            public void onCancel() {
                Log.e("xuxu", "facebook_account_oauth_Cancel !");
            }
        });
        facebookLoginHelper.login();
    }

    @OnClick(R.id.twitter_login_button)
    public void twitterLogin() {
        // Mode 3 selects source "89" in getThirdPartySource; the same reset and agreement check as
        // the Facebook path come first.
        loginMode = 3;
        thirdUid = null;
        thirdAccessToken = null;

        verifyEmail = null;
        verifyCode = null;

        if (!mCheckFree.isChecked()) {
            DialogUtil.showToast(getResources().getString(R.string.login_activity_agree_rules_tip));
            return;
        }

        twitterAuthClient = new TwitterAuthClient();
        twitterAuthClient.authorize(LoginActivity.this, new Callback<TwitterSession>() {
            @Override
            public void success(Result<TwitterSession> result) {
                TwitterAuthToken authToken = result.data.getAuthToken();
                thirdAccessToken = authToken.token;

                // Twitter's uid value joins the user id and the token secret with "&"; for
                // example, user id 42 and secret s give "42&s", which is then encrypted the same
                // way as the Facebook uid.
                String plainUid = result.data.getUserId() + "&" + authToken.secret;
                thirdUid = CryptoUtil.encrypt(
                        plainUid,
                        CryptoUtil.getKey(AppConfig.getApiKey()),
                        CryptoUtil.getIv(AppConfig.getApiKey()));

                // 登录成功，则进行第三方登录
                thirdLogin();
            }

            @Override
            public void failure(TwitterException e) {
                // Failures show the SDK's message in a short toast; cancellations also arrive
                // here.
                Toast.makeText(LoginActivity.this, "Twitter:" + e.getMessage(), Toast.LENGTH_SHORT).show();
            }
        });
    }

    @OnClick(R.id.text_register)
    public void toRegister() {
        // Both links only start another screen; this activity stays in the back stack.
        IntentUtils.startActivity(context, RegisterActivity.class);
    }

    @OnClick(R.id.retrieve_password_text)
    public void toResetPassword() {
        IntentUtils.startActivity(context, RetrievePasswordActivity.class);
    }


    @Override
    protected void onActivityResult(int requestCode, int resultCode, @Nullable Intent data) {
        // Provider results are handled first. The Twitter branch returns at once. The Facebook
        // branch does not return, so its result also passes through the checks below, where it
        // matches none of the three request codes.
        super.onActivityResult(requestCode, resultCode, data);
        // Facebook 登录回调
        if (requestCode == 64206 && facebookLoginHelper != null) {
            facebookLoginHelper.getCallbackManager().onActivityResult(requestCode, resultCode, data);
            super.onActivityResult(requestCode, resultCode, data);
        }

        // Twitter 授权回调
        if (requestCode == 140 && twitterAuthClient != null) {
            twitterAuthClient.onActivityResult(requestCode, resultCode, data);
            return;
        }

        // Only a RESULT_OK with a non-null Intent goes on to rebind; a cancelled register or
        // set-password screen leaves the third-party attempt where it stopped, with the loading
        // dialog already dismissed.
        if (resultCode != RESULT_OK) {
            return;
        } else {
            if (null == data) {
                return;
            }
            // Both register-screen codes return the verify email, code and encrypted password as
            // extras. The email and code are kept in fields and then sent with verified "true".
            if (requestCode == LOGIN_EMAIL_REQUEST_CODE || requestCode == LOGIN_BIND_MASSAGE) {
                verifyEmail = data.getStringExtra("verify_email");
                verifyCode = data.getStringExtra("verify_code");
                String encryptPassword = data.getStringExtra("encrypt_password");

                DialogUtil.showLoading(this);
                bindThirdAccount("true", verifyEmail, verifyCode, encryptPassword);

            } else if (requestCode == LOGIN_SET_PWD_REQUEST_CODE) {

                // The set-password screen returns only the encrypted password, so the bind is sent
                // without email or code.
                String encryptPwd = data.getStringExtra("encrypt_password");
                DialogUtil.showLoading(this);
                bindThirdAccount("true", null, null, encryptPwd);
            }
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Views are bound first because initViews and loadSavedAccount use the bound fields.
        // loadSavedAccount runs after initViews, so its setChecked and setText calls go through
        // the listeners installed there.
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_login);
        ButterKnife.bind(this);
        initViews();
        loadSavedAccount();
        openClauseIfNeeded();
    }

    private void openClauseIfNeeded() {
        // The "isClause" preference defaults to true, so with no stored value the clause screen
        // opens on top of this one on every create.
        Boolean isClause = (Boolean) LoginPrefs.getLoginPref("isClause", true);
        if (isClause) {
            Intent intent = new Intent(this, ClauseResponseActivity.class);
            startActivity(intent);
        }
    }

    private void thirdLogin() {
        // The source comes from loginMode, so this must only run after a Facebook or Twitter
        // callback has set mode 2 or 3. The "sign" entry is put last because it is computed from
        // the map as filled at that moment.
        DialogUtil.showLoading(this);
        String source = getThirdPartySource();

        Map<String, String> params = new HashMap<>();
        params.put("appId", AppConfig.getAppId());
        params.put("src", source);
        params.put("stamp", TimeUtil.getStamp());
        params.put("clientType", "1");
        params.put("language", LocaleUtils.getLocaleCode(this));
        params.put("thirdUID", thirdUid);
        params.put("tAccessToken", thirdAccessToken);
        params.put("sign", WifiUtils.buildSignedQuery(params, "/v1/open/user/third/login/new"));

        ThirdPartyLoginApi.gson().loginThirdParty(params)
                .subscribeOn(rx.schedulers.Schedulers.io()).observeOn(rx.android.schedulers.AndroidSchedulers.mainThread()).unsubscribeOn(rx.schedulers.Schedulers.io()).subscribe(new rx.Subscriber<BaseResponse<LoginUserResponse>>() {

            @Override
            public void onError(Throwable e) {
                hideLoading();
            }

            @Override
            public void onNext(BaseResponse<LoginUserResponse> response) {
                if (response.isSuccessful()) {
                    loginResponse = response.getData();
                    // Third-party logins have no app password, so an empty string is stored as the
                    // session password.
                    encryptedPasswordCache = "";
                hideLoading();
                    saveUserSession(encryptedPasswordCache, loginResponse);
                    IntentUtils.startActivity(context, MainActivity.class);
                    finish();
                } else {
                    // Status "7603" starts the bind flow with verified "false". The loading dialog
                    // stays up because every branch of bindThirdAccount's response dismisses it or
                    // calls thirdLogin again.
                    if (response.getStatusCode().equals("7603")) {
                        bindThirdAccount("false", null, null, null);
                    } else {
                        DialogUtil.showToast(response.getMessage());
                hideLoading();
                    }
                }
            }

            @Override
            public void onCompleted() {

            }
        });
    }

    private String getThirdPartySource() {
        // Maps loginMode to the server's source code: 2 gives "32" and 3 gives "89". Any other
        // mode, including the account mode 1, throws InvalidParameterException, so only the
        // third-party flows may call this.
        if (2 == loginMode) {
            return "32";
        }
        if (3 == loginMode) {
            return "89";
        }
        throw new InvalidParameterException("Invalid login mode.");
    }


    private void hideLoading() {
        DialogUtil.dismissLoading();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();

        // Clearing the cached privacy URL and version makes checkPrivacyPolicy fetch the version
        // from the server again on the next instance.
        LoginPrefs.putLoginPref("privacyPolicyURL", "");
        LoginPrefs.putLoginPref("privacyPolicyVersion", "");
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Back sends the user to the launcher instead of finishing this screen. The method returns
        // true for back only; every other key gets its default handling.
        if ((keyCode == KeyEvent.KEYCODE_BACK) && (event.getAction() == KeyEvent.ACTION_DOWN)) {//是否触发按键为back键
            Intent intentHome = new Intent(Intent.ACTION_MAIN);
            intentHome.addCategory(Intent.CATEGORY_HOME);
            startActivity(intentHome);
        }
        return keyCode == KeyEvent.KEYCODE_BACK || super.onKeyDown(keyCode, event);
    }

    private void initViews() {
        setClauseText(this);

        mCheckFree.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                // The agreement box only changes the button's selected state, which is its
                // appearance. The actual check is repeated in each login handler.
                mBtnLogin.setSelected(isChecked);
            }
        });

        txt_tip.setOnLongClickListener(new View.OnLongClickListener() {

            @Override
            public boolean onLongClick(View v) {
                // In production the long press returns false and is not consumed. Elsewhere it
                // sets "isFirst" to false and replaces this screen with StartActivity.
                if (AppConfig.isProdEnv()) {
                    return false;
                }
                LoginPrefs.putLoginPref("isFirst", false);
                startActivity(new Intent(LoginActivity.this, StartActivity.class));
                finish();
                return true;
            }
        });

        iv_eye.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The selected state means the password is shown as plain text. Unselected shows
                // it, then it becomes selected; the next tap masks it again.
                if (!iv_eye.isSelected()) {
                    //显示
                    et_password.setTransformationMethod(HideReturnsTransformationMethod.getInstance());
                } else {
                    // 隐藏
                    et_password.setTransformationMethod(PasswordTransformationMethod.getInstance());
                }
                iv_eye.setSelected(!iv_eye.isSelected());
            }
        });

        et_password.addTextChangedListener(new TextWatcher() {
            // These fields record where the pending edit starts and how many characters it
            // inserts. beforeTextChanged's "after" is stored under the name count.
            int start;
            int count;

            @Override
            public void beforeTextChanged(CharSequence charSequence, int start, int count, int after) {
                this.start = start;
                this.count = after;
            }

            @Override
            public void onTextChanged(CharSequence charSequence, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable editable) {
                // The first edit of a remembered-login placeholder replaces the whole field with
                // just the new characters. For example, typing "a" after the 10-character
                // placeholder gives start 10 and count 1, so the field becomes "a"; a deletion
                // gives count 0, which empties it. The eye is made visible before setText, so the
                // nested watcher call skips this block and does not loop.
                if (iv_eye.getVisibility() != View.VISIBLE) {
                    iv_eye.setVisibility(View.VISIBLE);
                    if (count == 0) {
                        et_password.setText("");
                    } else {
                        String string = editable.subSequence(start, (start + count)).toString();
                        et_password.setText(string);
                    }
                }

            }
        });

        remember_password.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                // The choice is saved to preferences at once on each change, not at login time.
                rememberLogin = isChecked;
                LoginPrefs.putLoginPref("remember_login_flag", rememberLogin);
            }
        });
    }

    public void loginWithAccount(String account, String password) {

        // First step of the account login: the server resolves the typed account to a login id,
        // which passwordLogin needs for its digest. The loading dialog shown here stays up until a
        // later step ends the chain.
        DialogUtil.showLoading(this);
        Map<String, String> params = new HashMap<>();
        params.put("appId", AppConfig.getAppId());
        params.put("clientType", "1");
        params.put("src", "39");
        params.put("stamp", TimeUtil.getStamp());
        params.put("loginAccount", account);
        params.put("language", LocaleUtils.getLocaleCode(this));
        params.put("sign", WifiUtils.buildSignedQuery(params, "/v1/user/login/id/get"));

        LoginIdApi.gson().loginByIdForm(params)
                .subscribeOn(rx.schedulers.Schedulers.io()).observeOn(rx.android.schedulers.AndroidSchedulers.mainThread()).unsubscribeOn(rx.schedulers.Schedulers.io()).subscribe(new rx.Subscriber<LoginUserID>() {

            @Override
            public void onError(Throwable e) {
                hideLoading();
                DialogUtil.showToast(e.getLocalizedMessage());
            }

            @Override
            public void onNext(LoginUserID loginID) {

                // Error code "0" means success. Any other code shows the server message and stops
                // the chain.
                if (loginID.getErrorCode().equals("0")) {
                    passwordLogin(loginID.getResult().getLoginId(), account, password);
                } else {
                    hideLoading();
                    DialogUtil.showToast(loginID.getMsg());
                }
            }

            @Override
            public void onCompleted() {

            }
        });
    }

    public void loadSavedAccount() {
        // Any app flag other than "0" stores the configured brand name under "deviceBrand".
        if (!"0".equals(AppConfig.getAppFlag())) {
            LoginPrefs.putLoginPref("deviceBrand", AppConfig.getBrandName());
        }

        String icon = (String) LoginPrefs.getLoginPref("deviceIcon", "");
        if (!TextUtils.isEmpty(icon)) {
            Glide.with(this).load(icon).into(iv_logo);
        }

        rememberLogin = (boolean) LoginPrefs.getLoginPref("remember_login_flag", false);
        String email = IOTUserSession.getEmail();
        String password = IOTUserSession.getPassword();

        // The form is pre-filled only when "remember" is on and both the stored email and the
        // stored password are non-empty. The field then gets a fixed placeholder, not the
        // password, and the hidden eye tells appAccountLogin to use the stored password. The
        // placeholder is set before the eye is hidden, because the watcher rewrites the field only
        // while the eye is not visible.
        if (rememberLogin && !TextUtils.isEmpty(email) && !TextUtils.isEmpty(password)) {
            remember_password.setChecked(true);
            user_email.setText(email);
            String passwords = "##########";
            et_password.setText(passwords);
            iv_eye.setVisibility(View.INVISIBLE);
        } else {
            remember_password.setChecked(false);
            user_email.setText("");
            et_password.setText("");
            iv_eye.setVisibility(View.VISIBLE);
        }
    }

    private void setClauseText(Context context) {
        // Builds the agreement sentence from a format string with the user and privacy tags. Each
        // tag's first occurrence in the result gets a color span and a LinkSpan over the same
        // range.
        final String usertag = getResources().getString(R.string.main_clause_user);
        final String privacytag = getResources().getString(R.string.main_clause_privacy);
        String clause = context.getResources().getString(R.string.main_clause, usertag, privacytag);
        SpannableString spClause = new SpannableString(clause);
        ForegroundColorSpan userPart = new ForegroundColorSpan(context.getResources().getColor(R.color.text_background));
        ForegroundColorSpan privacyPart = new ForegroundColorSpan(context.getResources().getColor(R.color.text_background));

        spClause.setSpan(userPart, clause.indexOf(usertag), clause.indexOf(usertag) + usertag.length(), Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
        spClause.setSpan(privacyPart, clause.indexOf(privacytag), clause.indexOf(privacytag) + privacytag.length(), Spannable.SPAN_INCLUSIVE_EXCLUSIVE);

        spClause.setSpan(new LinkSpan(context, usertag),
                clause.indexOf(usertag),
                clause.indexOf(usertag) + usertag.length(),
                Spannable.SPAN_INCLUSIVE_EXCLUSIVE);

        spClause.setSpan(new LinkSpan(context, privacytag),
                clause.indexOf(privacytag),
                clause.indexOf(privacytag) + privacytag.length(),
                Spannable.SPAN_INCLUSIVE_EXCLUSIVE);

        mTxtClause.setText(spClause);
        // LinkMovementMethod is what lets a TextView pass taps on to clickable spans; without it
        // the colored tags would not react.
        mTxtClause.setMovementMethod(LinkMovementMethod.getInstance());
        mTxtClause.setHighlightColor(context.getResources().getColor(R.color.main_clause_highlight));
    }

    /**
     * 账号授权
     */
    public void authorizeByAccount(String account, String password, String version) {
        // Repeats the login-id lookup so authorizePrivate can build its password digest from a
        // current login id. It is reached only from checkAuthorizeStatus when the privacy version
        // is not accepted, with the once-signed cached password.
        Map<String, String> params = new HashMap<>();
        params.put("appId", AppConfig.getAppId());
        params.put("clientType", "1");
        params.put("src", "39");
        params.put("stamp", TimeUtil.getStamp());
        params.put("loginAccount", account);
        params.put("language", LocaleUtils.getLocaleCode(this));
        params.put("sign", WifiUtils.buildSignedQuery(params, "/v1/user/login/id/get"));

        LoginIdApi.gson().loginByIdForm(params)
                .subscribeOn(rx.schedulers.Schedulers.io()).observeOn(rx.android.schedulers.AndroidSchedulers.mainThread()).unsubscribeOn(rx.schedulers.Schedulers.io())
                .subscribe(new rx.Subscriber<LoginUserID>() {

                    @Override
                    public void onError(Throwable tr) {
                        // A transport error here only dismisses the loading dialog, with no
                        // message.
                        hideLoading();
                    }

                    @Override
                    public void onNext(LoginUserID response) {
                        if (response.getErrorCode().equals("0")) {
                            authorizePrivate(response.getResult().getLoginId(), account, password, version);
                        } else {
                            DialogUtil.showToast(response.getMsg());
                            hideLoading();
                        }
                    }

                    @Override
                    public void onCompleted() {

                    }
                });
    }

    /**
     * 账号登录
     */
    public void passwordLogin(String loginId, String account, String password) {
        // The password sent is SignUtil.sign(loginId + password + API key), where password has
        // already had one sign pass. For example, id "L1", password p and key K give sign("L1" + p
        // + K). The push token is added only when the "GoogleToken" preference is non-empty, while
        // pushType is always "4".
        Map<String, String> params = new HashMap<>();
        params.put("appId", AppConfig.getAppId());
        params.put("clientType", "1");
        params.put("src", "39");
        params.put("stamp", TimeUtil.getStamp());
        params.put("loginAccount", account);
        params.put("password", SignUtil.sign(loginId + password + AppConfig.getApiKey()));
        String pushToken = (String) LoginPrefs.getLoginPref("GoogleToken", "");
        if (!TextUtils.isEmpty(pushToken)) {
            params.put("pushToken", pushToken);
        }
        params.put("pushType", "4");
        params.put("language", LocaleUtils.getLocaleCode(this));
        params.put("encryptVersion", "1");
        params.put("sign", WifiUtils.buildSignedQuery(params, "/v1/user/login/new"));

        LoginApi.gson().login(params)
                .subscribeOn(rx.schedulers.Schedulers.io()).observeOn(rx.android.schedulers.AndroidSchedulers.mainThread()).unsubscribeOn(rx.schedulers.Schedulers.io())
                .subscribe(new rx.Subscriber<BaseResponse<LoginUserResponse>>() {

                    @Override
                    public void onError(Throwable tr) {
                        hideLoading();
                        DialogUtil.showToast(tr.getLocalizedMessage());
                    }

                    @Override
                    public void onNext(BaseResponse<LoginUserResponse> response) {
                        if (response.isSuccessful()) {
                            // The once-encrypted password (not the derived digest) is cached.
                            // saveUserSession and the privacy-authorize step both need it, and a
                            // later remembered login sends it back from appAccountLogin.
                            encryptedPasswordCache = password;
                            loginResponse = response.getData();
                            // The typed account is written into the response, so saveUserSession
                            // stores it and checkAuthorizeStatus can pass it back to
                            // authorizeByAccount.
                            loginResponse.setEmail(account);
                            checkPrivacyPolicy(loginResponse.getSessionId());
                        } else {
                            // Status "6000" asks whether to resend the activation mail. The
                            // loading dialog stays up until the user chooses in the dialog.
                            if ("6000".equals(response.getStatusCode())) {
                                showActivationDialog(response.getMessage(), account);
                            } else {
                                hideLoading();
                                DialogUtil.showToast(response.getMessage());
                            }

                        }
                    }

                    @Override
                    public void onCompleted() {

                    }
                });
    }

    /**
     * Confirm resends the activation mail; cancel only dismisses the loading dialog left up by
     * passwordLogin.
     */
    private void showActivationDialog(String note, String email) {
        String cancel = getString(R.string.confirm_dialog_cancel);
        DialogUtil.showConfirmDialog(this, note, getString(R.string.confirm_dialog_send), cancel, new DialogUtil.DialogCallback() {
            @Override
            public void onConfirm() {
                resendActivationEmail(email);
            }

            @Override
            public void cancel() {
                hideLoading();
            }
        });
    }

    private void resendActivationEmail(String email) {
        // Shows loading again because the dialog choice may follow a dismissal. Success only
        // dismisses it without a message, and the user stays on this screen to log in again.
        DialogUtil.showLoading(this);

        Map<String, String> map = new HashMap<>();
        map.put("appId", AppConfig.getAppId());
        map.put("stamp", TimeUtil.getStamp());
        map.put("email", email);
        map.put("language", LocaleUtils.getLocaleCode(this));

        map.put("sign", WifiUtils.buildSignedQuery(map, "/v1/user/get/email/active"));

        LoginIdApi.gson().activateEmail(map)
                .subscribeOn(rx.schedulers.Schedulers.io()).observeOn(rx.android.schedulers.AndroidSchedulers.mainThread()).unsubscribeOn(rx.schedulers.Schedulers.io())
                .subscribe(new rx.Subscriber<CommonBean>() {
                    @Override
                    public void onError(Throwable tr) {
                        hideLoading();
                        DialogUtil.showToast(tr.getLocalizedMessage());
                    }

                    @Override
                    public void onNext(CommonBean commonBean) {
                        if (commonBean.getErrorCode().equals("0")) {
                            hideLoading();
                        } else {
                            hideLoading();
                            DialogUtil.showToast(commonBean.getMsg());

                        }
                    }

                    @Override
                    public void onCompleted() {

                    }
                });
    }

    /**
     * 检查隐私版本号
     */
    public void checkPrivacyPolicy(String sessionId) {
        // The cached version is used only when both the URL and version preferences are non-empty.
        // Otherwise the current version is fetched; in both cases only the version is passed on to
        // checkAuthorizeStatus.
        String policyUrl = (String) LoginPrefs.getLoginPref("privacyPolicyURL", "");
        String policyVersion = (String) LoginPrefs.getLoginPref("privacyPolicyVersion", "");
        if (!TextUtils.isEmpty(policyUrl) && !TextUtils.isEmpty(policyVersion)) {
            checkAuthorizeStatus(sessionId, policyVersion);
        } else {
            UserAgreementApi.gson().getUserAgreementUrl("/privacy/policy/get")
                    .subscribeOn(rx.schedulers.Schedulers.io()).observeOn(rx.android.schedulers.AndroidSchedulers.mainThread()).unsubscribeOn(rx.schedulers.Schedulers.io())
                    .subscribe(new rx.Subscriber<UserAgreeUrlResponse>() {
                        @Override
                        public void onError(Throwable tr) {
                            hideLoading();
                            DialogUtil.showToast(tr.getLocalizedMessage());
                        }

                        @Override
                        public void onNext(UserAgreeUrlResponse response) {
                            // Status "0" carries the version; any other status shows the message
                            // and ends the chain.
                            if (response.getStatusCode().equals("0")) {
                                String privacyVersion = response.getData().getPrivacyPolicyVersion();
                                checkAuthorizeStatus(sessionId, privacyVersion);
                            } else {
                                DialogUtil.showToast(response.getMessage());
                                hideLoading();
                            }
                        }

                        @Override
                        public void onCompleted() {

                        }
                    });
        }
    }

    /**
     * 绑定
     *
     * @param verified      已通过应用层安全验证
     * @param thirdEmail    第三方邮箱
     * @param verifyCode    验证码
     * @param encryptPasswd 加密后的密码
     */
    private void bindThirdAccount(String verified, String thirdEmail, String verifyCode, String encryptPasswd) {
        // The first call comes from thirdLogin with verified "false" and no extras. Later calls
        // come from onActivityResult with "true" and whatever the returned screen supplied.
        // Optional fields are added only when non-empty, and the access token is not part of this
        // request.
        String source = getThirdPartySource();

        Map<String, String> params = new HashMap<>();
        params.put("appId", AppConfig.getAppId());
        params.put("src", source);
        params.put("stamp", TimeUtil.getStamp());
        params.put("thirdUID", thirdUid);
        params.put("verified", verified);
        if (!TextUtils.isEmpty(verifyCode)) {
            params.put("verifyCode", verifyCode);
        }
        if (!TextUtils.isEmpty(thirdEmail)) {
            params.put("thirdEmail", thirdEmail);
        }
        if (!TextUtils.isEmpty(encryptPasswd)) {
            params.put("password", encryptPasswd);
        }
        params.put("sign", WifiUtils.buildSignedQuery(params, "/v1/open/user/third/bind/new"));

        ThirdPartyBindApi.gson().bindThirdPartyAccount(params)
                .subscribeOn(rx.schedulers.Schedulers.io()).observeOn(rx.android.schedulers.AndroidSchedulers.mainThread()).unsubscribeOn(rx.schedulers.Schedulers.io()).subscribe(new rx.Subscriber<BaseResponse>() {

            @Override
            public void onError(Throwable tr) {
                DialogUtil.showToast(tr.getMessage());
                hideLoading();
            }

            @Override
            public void onNext(BaseResponse response) {
                // The verify fields are cleared on every response before branching, so a returned
                // code cannot be reused by a later bind.
                verifyEmail = null;
                LoginActivity.this.verifyCode = null;

                final String PARAM_EMAIL_NOT_REGISTERED = "7201";
                final String VERIFY_CODE_WRONG = "7400";
                final String THIRD_ACCOUNT_UNBIND = "7604";
                final String ACCOUNT_VERIFY_IN_PROGRESS = "7605";
                final String THIRD_SUCCESS = "0";
                // Each handled status either opens a screen whose request code comes from a status
                // string, which onActivityResult then routes, or calls thirdLogin again on "0".
                // Status "7605" shows the server message and then opens the register screen under
                // the "7201" request code.
                switch (response.getStatusCode()) {
                    case PARAM_EMAIL_NOT_REGISTERED:
                        // 注册
                        Intent intent = RegisterActivity.newIntent(LoginActivity.this, 2);
                        startActivityForResult(intent, Integer.parseInt(PARAM_EMAIL_NOT_REGISTERED));
                        hideLoading();
                        break;

                    case VERIFY_CODE_WRONG:
                        // 验证码错误
                        intent = RegisterActivity.newIntent(LoginActivity.this, 2);
                        startActivityForResult(intent, Integer.parseInt(VERIFY_CODE_WRONG));
                        hideLoading();
                        break;

                    case THIRD_ACCOUNT_UNBIND:
                        // 设置密码
                        openPutPassword(Integer.parseInt(THIRD_ACCOUNT_UNBIND));
                        hideLoading();
                        break;

                    case ACCOUNT_VERIFY_IN_PROGRESS:
                        DialogUtil.showToast(response.getMessage());
                        intent = RegisterActivity.newIntent(LoginActivity.this, 2);
                        startActivityForResult(intent, Integer.parseInt(PARAM_EMAIL_NOT_REGISTERED));
                        hideLoading();
                        break;


                    case THIRD_SUCCESS:
                        // 绑定成功
                        thirdLogin();
                        break;

                    default:
                        DialogUtil.showToast(response.getMessage());
                        hideLoading();
                }

            }

            @Override
            public void onCompleted() {

            }
        });
    }

    private void openPutPassword(int requestCode) {
        // Opens the set-password screen with mode 2 and no extra argument. Its result returns
        // under the given request code with an "encrypt_password" extra.
        Intent intent = PutPasswordActivity.createIntent(this, 2, null);
        startActivityForResult(intent, requestCode);
    }


    /**
     * 检查用户授权状态
     */
    public void checkAuthorizeStatus(String sessionId, String version) {
        // Asks whether the session has accepted the given privacy version. false re-runs
        // authorization through authorizeByAccount; true saves the session and opens MainActivity.
        Map<String, String> params = new HashMap<>();
        params.put("src", "39");
        params.put("sessionId", sessionId);
        params.put("privateVersion", version);
        params.put("stamp", TimeUtil.getStamp());
        params.put("language", LocaleUtils.getLocaleCode(this));
        params.put("sign", WifiUtils.buildSignedQuery(params, "/v1/user/private/authorize/status"));

        PrivateAuthorizeStatusApi.gson().getAuthorizeStatus(params)
                .subscribeOn(rx.schedulers.Schedulers.io()).observeOn(rx.android.schedulers.AndroidSchedulers.mainThread()).unsubscribeOn(rx.schedulers.Schedulers.io())
                .subscribe(new rx.Subscriber<AuthorizeStatusRespone>() {

                    @Override
                    public void onError(Throwable tr) {
                        hideLoading();
                        DialogUtil.showToast(tr.getLocalizedMessage());
                    }

                    @Override
                    public void onNext(AuthorizeStatusRespone respone) {
                        if (respone != null && respone.getErrorCode().equals("0")) {
                            if (!respone.getResult().isStatus()) {
                                // The stored account and the once-signed password come from
                                // passwordLogin's success branch, which filled loginResponse and
                                // encryptedPasswordCache before this check.
                                authorizeByAccount(loginResponse.getEmail(), encryptedPasswordCache, version);
                            } else {
                                hideLoading();
                                saveUserSession(encryptedPasswordCache, loginResponse);
                                IntentUtils.startActivity(context, MainActivity.class);
                                finish();
                            }
                        } else {
                            hideLoading();
                            DialogUtil.showToast(respone.getMsg());
                        }
                    }

                    @Override
                    public void onCompleted() {

                    }
                });
    }

    /**
     * 该接口用于用户同意隐私声明授权
     */
    public void authorizePrivate(String loginId, String account, String password, String version) {
        // Uses the same digest formula as passwordLogin, sign(loginId + password + API key). On
        // success it saves the session and opens MainActivity, which ends the account login.
        Map<String, String> params = new HashMap<>();
        params.put("appId", AppConfig.getAppId());
        params.put("loginAccount", account);
        params.put("password", SignUtil.sign(loginId + password + AppConfig.getApiKey()));
        params.put("privateVersion", version);
        params.put("stamp", TimeUtil.getStamp());
        params.put("language", LocaleUtils.getLocaleCode(this));
        params.put("sign", WifiUtils.buildSignedQuery(params, "/v1/user/private/authorize"));

        PrivateAuthorizeApi.gson().authorizePrivate(params)
                .subscribeOn(rx.schedulers.Schedulers.io()).observeOn(rx.android.schedulers.AndroidSchedulers.mainThread()).unsubscribeOn(rx.schedulers.Schedulers.io())
                .subscribe(new rx.Subscriber<GeneralResponseBean>() {

                    @Override
                    public void onCompleted() {
                        // onCompleted also dismisses the loading dialog, so it is dismissed again
                        // after onNext.
                        hideLoading();

                    }

                    @Override
                    public void onError(Throwable e) {
                        hideLoading();
                    }

                    @Override
                    public void onNext(GeneralResponseBean response) {
                        if (response.getErrorCode().equals("0")) {
                            hideLoading();
                            saveUserSession(encryptedPasswordCache, loginResponse);
                            IntentUtils.startActivity(context, MainActivity.class);
                            finish();
                        } else {
                            hideLoading();
                            DialogUtil.showToast(response.getMsg());

                        }
                    }
                });
    }

    /**
     * Copies the login response into IOTUserSession together with the given password. On the
     * account path the email is the typed account; on the third-party path it is whatever the
     * server returned.
     */
    private void saveUserSession(String password, @NonNull LoginUserResponse response) {
        IOTUserSession.setEmail(response.getEmail());
        IOTUserSession.setPassword(password);
        IOTUserSession.setUserId(response.getUserId());
        IOTUserSession.setAccessToken(response.getAccessToken());
        IOTUserSession.setNickname(response.getNickname());
        IOTUserSession.setOriginPrivateVersion(response.getOriginPrivateVersion());
        IOTUserSession.setSessionId(response.getSessionId());
        IOTUserSession.setVersionCode(response.getVersionCode());
        IOTUserSession.setLeftCount(response.getLeftCount());
        IOTUserSession.setRandomData(response.getRandomData());
    }

    @Override
    protected void onRestoreInstanceState(Bundle savedInstanceState) {
        super.onRestoreInstanceState(savedInstanceState);
        if (savedInstanceState != null) {
            // Restores the state the asynchronous flows need, so a bind started after recreation,
            // such as when returning from the register screen, still has its uid and mode.
            // Defaults are mode 1 and an empty password cache; the verify fields are not kept
            // because onActivityResult reads them again from the returned extras.
            loginMode = savedInstanceState.getInt("login_mode", 1);
            thirdUid = savedInstanceState.getString("third_uid", null);
            thirdAccessToken = savedInstanceState.getString("third_access_token", null);
            encryptedPasswordCache = savedInstanceState.getString("login_encrypted_password_cache", "");
            loginResponse = (LoginUserResponse) savedInstanceState.getSerializable("login_response_cache");
        }
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        if (outState != null) {
            // The keys must match those read in onRestoreInstanceState. loginResponse can be
            // stored with putSerializable only because the field is cast back from getSerializable
            // there.
            outState.putInt("login_mode", loginMode);
            outState.putString("third_uid", thirdUid);
            outState.putString("third_access_token", thirdAccessToken);
            outState.putString("login_encrypted_password_cache", encryptedPasswordCache);
            outState.putSerializable("login_response_cache", loginResponse);
        }
        super.onSaveInstanceState(outState);
    }
}

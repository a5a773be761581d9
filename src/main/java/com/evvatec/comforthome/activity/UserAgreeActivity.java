/*
 * Shows the privacy policy page and records whether the signed-in user accepts or withdraws it,
 * then reports back through the activity result. onCreate reads the session, email, policy URL and
 * version from the extras, then sets up the top bar, the buttons, a progress bar and the WebView.
 * Agree stays disabled until the page is scrolled near its end. It then asks for the password and
 * chains requestLoginId into authorize, which sets RESULT_OK on success. Disagree calls
 * cancelAuthorize, which sets RESULT_CANCELED on success. Each request is signed with SignUtil
 * over its API path, its sorted parameters and the API key.
 */
package com.evvatec.comforthome.activity;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ProgressBar;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.evvatec.comforthome.R;
import com.evvatec.comforthome.api.LoginIdApi;
import com.evvatec.comforthome.api.PrivateAuthorizeApi;
import com.evvatec.comforthome.api.PrivateAuthorizeCancelApi;
import com.evvatec.comforthome.base.BaseActivity;
import com.evvatec.comforthome.bean.GeneralResponseBean;
import com.evvatec.comforthome.bean.LoginUserID;
import com.evvatec.comforthome.config.AppConfig;
import com.evvatec.comforthome.util.DialogUtil;
import com.evvatec.comforthome.util.LocaleUtils;
import com.evvatec.comforthome.util.SignUtil;
import com.evvatec.comforthome.util.TimeUtil;
import com.qmuiteam.qmui.widget.QMUITopBar;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.Map;

public class UserAgreeActivity extends BaseActivity implements View.OnClickListener {

    @BindView(R.id.topbar)
    QMUITopBar mTopBar;

    @BindView(R.id.disagree)
    Button disagree;

    @BindView(R.id.agree)
    Button agree;

    @BindView(R.id.lin_disagree)
    LinearLayout lin_disagree;

    @BindView(R.id.lin_agree)
    LinearLayout lin_agree;

    private ProgressBar progressBar;

    private WebView webView;

    /**
     * Built by loadPrivacyPage from the policy URL, the country code and the version.
     */
    private String pageUrl = "";

    /**
     * This field and the next three are filled from the launching intent in onCreate; a missing
     * extra leaves the field null.
     */
    private String sessionId = "";

    private String loginEmail = "";

    private String privacyPolicyUrl = "";

    private String privacyVersion = "";

    private void initTopBar() {
        mTopBar.setTitle(getResources().getString(R.string.user_agree_title));
        mTopBar.addLeftImageButton(R.mipmap.icon_back2, R.id.qmui_topbar_item_left_back).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // finish without setResult returns RESULT_CANCELED, so the SplashActivity caller
                // treats a back press like a refusal.
                finish();
            }
        });
    }

    private void initButtons() {
        disagree.setOnClickListener(this);
        agree.setOnClickListener(this);
        // Agree starts disabled, and only the scroll listener enables it, once the page bottom is
        // nearly reached.
        agree.setEnabled(false);
    }

    private void setupScrollListener() {
        // View.setOnScrollChangeListener exists from API 23, so the listener is installed only on
        // those versions.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M)
        {
            webView.setOnScrollChangeListener(new View.OnScrollChangeListener() {
                @Override
                public void onScrollChange(View v, int scrollX, int scrollY,
                                           int oldScrollX, int oldScrollY) {

                    // The content height is in CSS pixels and is scaled to screen pixels so it can
                    // be compared with the visible bottom edge. Example: 1000 × 1.5 = 1500,
                    // against a height of 800 plus scrollY 690 = 1490, gives a gap of 10, which is
                    // under 20, so agree turns on.
                    float webViewContentHeight = webView.getContentHeight() * webView.getScale();
                    float webViewCurrentHeight = (webView.getHeight() + webView.getScrollY());
                    System.out.println("webViewContentHeight=" + webViewContentHeight);
                    System.out.println("webViewCurrentHeight=" + webViewCurrentHeight);
                    // The test for 0 is already covered by the test for under 20, and a negative
                    // gap also passes. Once enabled, agree is not disabled again by scrolling back
                    // up.
                    if ((webViewContentHeight - webViewCurrentHeight) == 0 ||(
                            (webViewContentHeight - webViewCurrentHeight) < 20)) {
                        System.out.println("WebView滑动到了底端");
                        agree.setTextColor(getResources().getColor(R.color.colorPrimary));
                        agree.setEnabled(true);
                    }
                }
            });
        }
    }

    /**
     * Withdraws privacy authorization; success returns RESULT_CANCELED to the caller.
     */
    public void cancelAuthorize() {
        StringBuilder signSb = new StringBuilder();
        String stamp = TimeUtil.getStamp();
        String privateVersion = privacyVersion;
        //参数名按字典序排序
        Map<String, String> map = new HashMap<>();
        map.put("src", "39");
        map.put("sessionId", sessionId);
        map.put("privateVersion", privateVersion);
        map.put("stamp", stamp);
        ArrayList<String> list = new ArrayList<String>();
        list.add("src");
        list.add("sessionId");
        list.add("privateVersion");
        list.add("stamp");
        // Sorting gives privateVersion, sessionId, src, stamp, so the signed string is
        // privateVersion=V&sessionId=S&src=39&stamp=T. Only the last pair has no trailing &, and
        // the whole string sits between the API path and the API key.
        Collections.sort(list);
        for (int i = 0; i < list.size(); i++) {
            String value = map.get(list.get(i));
            if (i != list.size() - 1) {
                signSb.append(list.get(i)).append("=").append(value).append("&");
            } else {
                signSb.append(list.get(i)).append("=").append(value);
            }
        }
        String sign = SignUtil.sign("/v1/user/private/authorize/cancel" + signSb + AppConfig.getApiKey());

        DialogUtil.showLoading(this);
        // The request sends the same stamp and values that went into the signature.
        PrivateAuthorizeCancelApi.gson().cancelPrivateAuthorize("39", sessionId, privateVersion, stamp, sign)
                .subscribeOn(rx.schedulers.Schedulers.io())
                .observeOn(rx.android.schedulers.AndroidSchedulers.mainThread())
                .unsubscribeOn(rx.schedulers.Schedulers.io())
                .subscribe(new rx.Subscriber<GeneralResponseBean>() {
                    // An error hides the loading dialog and shows its message; completion hides it
                    // otherwise.
                    @Override
                    public void onError(Throwable e) {
                        Log.e("test", "" + e);
                        DialogUtil.dismissLoading();
                        DialogUtil.showToast(e.getLocalizedMessage());
                    }

                    @Override
                    public void onCompleted() {
                        DialogUtil.dismissLoading();
                    }

                    @Override
                    public void onNext(GeneralResponseBean bean) {
                        if (bean.getErrorCode().equals("0")) {
                            // 用来判断是否执行成功
                            setResult(RESULT_CANCELED);
                            finish();
                        } else {
                            DialogUtil.showToast(bean.getMsg());
                        }
                    }
                });
    }

    /**
     * Called once from onCreate. webView is looked up here, before setupScrollListener runs at the
     * end, which is why that listener finds it set.
     */
    public void loadPrivacyPage() {
        String countryCode = LocaleUtils.getCountryCode(this);
        // Example: country code X and version 3 give the policy URL followed by ?lang=X&version=3.
        pageUrl = privacyPolicyUrl + "?lang=" + countryCode + "&version=" + privacyVersion;
        webView = findViewById(R.id.webview);
        webView.loadUrl(pageUrl);
        WebSettings webSettings = webView.getSettings();
        //如果访问的页面中有Javascript，则webview必须设置支持Javascript
        webSettings.setJavaScriptEnabled(true);
        webSettings.setUseWideViewPort(true);
        webSettings.setLoadWithOverviewMode(true);
        webSettings.setDomStorageEnabled(true);
        webSettings.setJavaScriptCanOpenWindowsAutomatically(true);
        // Removes bridge names that some system WebViews add on their own, so the page, which runs
        // with JavaScript enabled, cannot reach them.
        webView.removeJavascriptInterface("searchBoxJavaBridge_");
        webView.removeJavascriptInterface("accessibility");
        webView.removeJavascriptInterface("accessibilityTraversal");
        webView.setWebChromeClient(new WebChromeClient() {
            @Override
            public void onProgressChanged(WebView view, int newProgress) {
                super.onProgressChanged(view, newProgress);
                // At 100 the bar hides, and any lower value shows it again with that value.
                // progressBar is non-null here because onCreate runs addProgressBar first.
                if (newProgress == 100) {
                    progressBar.setVisibility(View.GONE);
                } else {
                    if (progressBar.getVisibility() == View.GONE) {
                        progressBar.setVisibility(View.VISIBLE);
                    }
                    progressBar.setProgress(newProgress);
                }
            }
        });

        setupScrollListener();

    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.agree:
                DialogUtil.showInputDialog(UserAgreeActivity.this, getString(R.string.login_passw_placeholder), null, null, new DialogUtil.InputDialogListener() {
                    @Override
                    public boolean onConfirm(String password) {
                        // An empty password shows a tip and returns false. A non-empty one is
                        // passed through SignUtil.sign to requestLoginId, and true is returned.
                        if (TextUtils.isEmpty(password)) {
                            DialogUtil.showToast(getString(R.string.login_passw_placeholder));
                            return false;
                        }
                        requestLoginId(SignUtil.sign(password));
                        return true;
                    }

                    @Override
                    public void cancel() {

                    }
                });
                break;
            case R.id.disagree:
                cancelAuthorize();
                break;
            default:
                break;
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        com.qmuiteam.qmui.util.QMUIStatusBarHelper.translucent(this);
        setContentView(R.layout.activity_user_agree);
        // Views must be bound before initTopBar and initButtons use them.
        ButterKnife.bind(this);

        this.sessionId = this.getIntent().getStringExtra("session_id");
        this.loginEmail = this.getIntent().getStringExtra("login_user_email");
        this.privacyPolicyUrl = this.getIntent().getStringExtra("privacy_policy_url");
        this.privacyVersion = this.getIntent().getStringExtra("privacy_policy_version");

        initTopBar();
        initButtons();
        // Must run before loadPrivacyPage, because the WebChromeClient's progress callback uses
        // progressBar.
        addProgressBar(this);
        loadPrivacyPage();
    }

    private void addProgressBar(Context context) {
        progressBar = new ProgressBar(context, null, android.R.attr.progressBarStyleHorizontal);
        // Full width and 8 px tall, appended as the last child of webview_parent below whatever it
        // already holds.
        LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, 8);
        progressBar.setLayoutParams(layoutParams);
        Drawable drawable = context.getResources().getDrawable(R.drawable.pb_web);
        progressBar.setProgressDrawable(drawable);
        LinearLayout webViewParent = findViewById(R.id.webview_parent);
        webViewParent.addView(progressBar);
    }

    /**
     * passwd is already the SignUtil.sign hash from the dialog. The loading dialog shown here is
     * dismissed here on an error or a code other than "0". On success it stays up and is dismissed
     * by authorize's subscriber.
     */
    public void requestLoginId(String passwd) {
        DialogUtil.showLoading(this);
        StringBuilder signSb = new StringBuilder();
        String appId = AppConfig.getAppId();
        String stamp = TimeUtil.getStamp();
        //参数名按字典序排序
        Map<String, String> map = new HashMap<String, String>();
        map.put("appId", appId);
        map.put("clientType", "1");
        map.put("src", "39");
        map.put("stamp", stamp);
        map.put("loginAccount", loginEmail);
        ArrayList<String> list = new ArrayList<String>();
        list.add("appId");
        list.add("clientType");
        list.add("src");
        list.add("stamp");
        list.add("loginAccount");
        // The sorted order is appId, clientType, loginAccount, src, stamp, which moves
        // loginAccount ahead of src: appId=A&clientType=1&loginAccount=E&src=39&stamp=T.
        Collections.sort(list);
        for (int i = 0; i < list.size(); i++) {
            String value = map.get(list.get(i));
            if (i != list.size() - 1) {
                signSb.append(list.get(i)).append("=").append(value).append("&");
            } else {
                signSb.append(list.get(i)).append("=").append(value);
            }
        }
        String sign = SignUtil.sign("/v1/user/login/id/get" + signSb + AppConfig.getApiKey());

        LoginIdApi.gson().loginById(appId, "1", "39", stamp, loginEmail, sign)
                .subscribeOn(rx.schedulers.Schedulers.io())
                .observeOn(rx.android.schedulers.AndroidSchedulers.mainThread())
                .unsubscribeOn(rx.schedulers.Schedulers.io())
                .subscribe(new rx.Subscriber<LoginUserID>() {
                    @Override
                    public void onCompleted() {

                    }

                    @Override
                    public void onError(Throwable e) {
                        DialogUtil.dismissLoading();
                        Log.e("test", "" + e);
                        DialogUtil.showToast(e.getLocalizedMessage());
                    }

                    @Override
                    public void onNext(LoginUserID bean) {
                        if (!bean.getErrorCode().equals("0")) {
                            DialogUtil.showToast(bean.getMsg());
                            DialogUtil.dismissLoading();
                            return;
                        }

                        // The returned loginId is combined with the hashed password inside
                        // authorize.
                        UserAgreeActivity.this.authorize(bean.getResult().getLoginId(), passwd);
                    }
                });
    }

    /**
     * Records agreement to the current policy version; success returns RESULT_OK to the
     * caller.
     */
    public void authorize(String loginId, String password) {
        StringBuilder signSb = new StringBuilder();
        String appId = AppConfig.getAppId();
        String stamp = TimeUtil.getStamp();
        // The password sent is a second SignUtil.sign over loginId, the dialog hash and the API
        // key; the same value goes into both the signature and the request.
        String passwd = SignUtil.sign(loginId + password + AppConfig.getApiKey());
        String privateVersion = privacyVersion;
        //参数名按字典序排序
        Map<String, String> map = new HashMap<String, String>();
        map.put("appId", appId);
        map.put("loginAccount", loginEmail);
        map.put("password", passwd);
        map.put("privateVersion", privateVersion);
        map.put("stamp", stamp);
        ArrayList<String> list = new ArrayList<String>();
        list.add("appId");
        list.add("loginAccount");
        list.add("password");
        list.add("privateVersion");
        list.add("stamp");
        // The five keys are already in order, so sorting keeps appId, loginAccount, password,
        // privateVersion, stamp. Unlike the other two requests, src is not among them.
        Collections.sort(list);
        for (int i = 0; i < list.size(); i++) {
            String value = map.get(list.get(i));
            if (i != list.size() - 1) {
                signSb.append(list.get(i)).append("=").append(value).append("&");
            } else {
                signSb.append(list.get(i)).append("=").append(value);
            }
        }
        String sign = SignUtil.sign("/v1/user/private/authorize" + signSb + AppConfig.getApiKey());
        // The arguments are the same values that went into the signature, and the stamp is shared
        // with it.
        PrivateAuthorizeApi.gson().authorizePrivateByAccount(appId, loginEmail, passwd, privateVersion, stamp, sign)
                .subscribeOn(rx.schedulers.Schedulers.io())
                .observeOn(rx.android.schedulers.AndroidSchedulers.mainThread())
                .unsubscribeOn(rx.schedulers.Schedulers.io())
                .subscribe(new rx.Subscriber<GeneralResponseBean>() {
                    // An error hides the loading dialog and shows its message; completion hides it
                    // otherwise.
                    @Override
                    public void onError(Throwable e) {
                        Log.e("test", "" + e);
                        DialogUtil.dismissLoading();
                        DialogUtil.showToast(e.getLocalizedMessage());
                    }

                    @Override
                    public void onCompleted() {
                        DialogUtil.dismissLoading();
                    }

                    @Override
                    public void onNext(GeneralResponseBean bean) {
                        if (bean.getErrorCode().equals("0")) {
                            // 用来判断是否执行成功
                            setResult(RESULT_OK);
                            finish();
                        } else {
                            DialogUtil.showToast(bean.getMsg());
                        }
                    }
                });
    }

}

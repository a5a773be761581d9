/*
 * Shows a policy document in a WebView. onCreate reads the title extra, sets up the top bar and
 * the WebView, then asks the user-agreement API for the policy addresses. The response callback
 * builds the page address from the title and loads it. The WebChromeClient closes the loading
 * dialog that loadPolicy opened once progress reaches 100. The title is both the bar text and the
 * switch that picks the document, so it must be set before loadPolicy runs.
 */
package com.evvatec.comforthome.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.evvatec.comforthome.R;
import com.evvatec.comforthome.api.UserAgreementApi;
import com.evvatec.comforthome.base.BaseActivity;
import com.evvatec.comforthome.bean.UserAgreeUrlResponse;
import com.evvatec.comforthome.util.DialogUtil;
import com.evvatec.comforthome.util.LocaleUtils;
import com.qmuiteam.qmui.widget.QMUITopBar;

import rx.schedulers.Schedulers;

public class WebActivity extends BaseActivity {

    @BindView(R.id.topbar)
    QMUITopBar mTopBar;

    private WebView webView;

    /**
     * Stays empty unless the title matches one of the two policy strings; in that case loadUrl is
     * given the empty string.
     */
    private String url = "";
    private String title = "";

    private void initTopBar() {
        mTopBar.setTitle(title);
        // The left image button ends the activity.
        mTopBar.addLeftImageButton(R.mipmap.topbar_back_icon, R.id.topbar_right_change_account_button).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
    }

    /**
     * Opens the loading dialog, fetches the addresses on an IO thread and handles the result on
     * the main thread. bindToLifecycle drops the subscription when the activity's lifecycle ends,
     * so the callbacks do not run against a destroyed screen.
     */
    public void loadPolicy() {
        DialogUtil.showLoading(this);

        UserAgreementApi.gson().getUserAgreementUrl("/privacy/policy/get")
                .compose(this.<UserAgreeUrlResponse>bindToLifecycle())
                .subscribeOn(Schedulers.io()).observeOn(rx.android.schedulers.AndroidSchedulers.mainThread()).unsubscribeOn(Schedulers.io()).subscribe(new rx.Subscriber<UserAgreeUrlResponse>() {
            @Override
            public void onError(Throwable e) {
                // On failure the dialog is dismissed here, since no page will load to dismiss it
                // through the progress callback.
                DialogUtil.dismissLoading();
                DialogUtil.showToast(e.getLocalizedMessage());
            }

            @Override
            public void onNext(UserAgreeUrlResponse userAgreeUrlResponse) {
                // Status code "0" means success; any other code shows the server message and
                // closes the dialog.
                if (userAgreeUrlResponse.getStatusCode().equals("0")) {
                    String privacyPolicyURL = userAgreeUrlResponse.getData().getPrivacyPolicyURL();
                    String disclaimerURL = userAgreeUrlResponse.getData().getServicePolicyURL();
                    String privacyPolicyVersion = userAgreeUrlResponse.getData().getPrivacyPolicyVersion();
                    String language = LocaleUtils.getCountryCode(WebActivity.this);
                    // The user-agreement title uses the privacy-policy address with query
                    // parameters. For example, base X with country code "US" and version "3" gives
                    // X?lang=US&version=3.
                    if (title.equals(getResources().getString(R.string.user_agree))) {
                        url = privacyPolicyURL + "?lang=" + language + "&version=" + privacyPolicyVersion;
                    }
                    // The privacy-policy title uses the service-policy address followed by the
                    // lower-cased country code and ".html". For example, code "US" yields base +
                    // "us.html".
                    if (title.equals(getResources().getString(R.string.privacy_policy))) {
                        url = disclaimerURL + language.toLowerCase() + ".html";
                    }
                    // The dialog stays open after this call; the progress callback set up in
                    // initWebView dismisses it.
                    webView.loadUrl(url);
                } else {
                    DialogUtil.showToast(userAgreeUrlResponse.getMessage());
                    DialogUtil.dismissLoading();
                }
            }

            @Override
            public void onCompleted() {

            }
        });

    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Makes the status bar translucent before the layout is set.
        com.qmuiteam.qmui.util.QMUIStatusBarHelper.translucent(this);
        setContentView(R.layout.activity_web);
        // Fills mTopBar, which initTopBar uses next, so binding must come first.
        ButterKnife.bind(this);
        // The caller's "title" extra decides which document loadPolicy shows.
        title = getIntent().getStringExtra("title");
        initTopBar();
        // Must run before loadPolicy, because the response handler calls webView.loadUrl.
        initWebView();
        loadPolicy();
    }

    public void initWebView() {
        // The WebView is looked up directly, since the binding class covers only mTopBar.
        webView = findViewById(R.id.activity_web);
        WebSettings webSettings = webView.getSettings();
        // 启用支持javascript.
        webSettings.setJavaScriptEnabled(true);
        // A wide viewport together with overview mode makes the page follow its viewport meta tag
        // and zoom out to fit the screen width.
        webSettings.setUseWideViewPort(true);
        webSettings.setLoadWithOverviewMode(true); // 排版适应屏幕
        webSettings.setDomStorageEnabled(true);
        webSettings.setJavaScriptCanOpenWindowsAutomatically(true);

        // Removes these three named built-in JavaScript interfaces from the WebView so that
        // scripts on the loaded page cannot call them.
        webView.removeJavascriptInterface("searchBoxJavaBridge_");
        webView.removeJavascriptInterface("accessibility");
        webView.removeJavascriptInterface("accessibilityTraversal");
        webView.setWebChromeClient(new WebChromeClient() {
            @Override
            public void onProgressChanged(WebView view, int newProgress) {
                super.onProgressChanged(view, newProgress);
                // Only full progress closes the dialog; partial progress leaves it showing.
                if (newProgress == 100) {
                    DialogUtil.dismissLoading();
                }
            }
        });
    }


    /**
     * The returned intent carries no title. Callers must add a "title" extra before starting it,
     * because onCreate reads it.
     */
    public static Intent getStartIntent(Context context) {
        return new Intent(context, WebActivity.class);
    }
}

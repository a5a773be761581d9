/*
 * Searches a user account by e-mail and, after checks, sends that user an invitation to share one
 * appliance. signedFields builds the common signed fields for both requests. request shows the
 * loading dialog and runs a call off the main thread with results delivered on it. A search that
 * passes the checks stores the user id in foundUserId and shows the result row. The share button
 * then sends the invitation for that id together with applianceId and closes the screen on
 * success.
 */
package com.evvatec.comforthome.activity;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.evvatec.comforthome.R;
import com.evvatec.comforthome.api.AccountSearchApi;
import com.evvatec.comforthome.api.ShareInviteApi;
import com.evvatec.comforthome.base.BaseActivity;
import com.evvatec.comforthome.bean.CommonBean;
import com.evvatec.comforthome.bean.IOTUserSession;
import com.evvatec.comforthome.bean.ShareUserInfoBean;
import com.evvatec.comforthome.net.LoadingSubscriber;
import com.evvatec.comforthome.util.DialogUtil;
import com.evvatec.comforthome.util.LocaleUtils;
import com.evvatec.comforthome.util.TimeUtil;
import com.evvatec.comforthome.util.WifiUtils;
import com.qmuiteam.qmui.widget.QMUITopBar;

import java.util.Arrays;
import java.util.HashMap;
import java.util.Map;

import rx.Observable;
import rx.Subscriber;
import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;

/**
 * Finds a user by e-mail and sends them an invitation to share one appliance. Extras (from
 * SharedFollowingUserActivity): applianceId, userIds (ids already sharing, comma-joined), userDevices.
 */
public class ShareSearchUserActivity extends BaseActivity {

    private String applianceId;
    /**
     * Ids of users who already share the appliance, comma-separated. It may be empty or missing.
     */
    private String userIds;
    private EditText editSearch;
    private View llSearch;
    private TextView tvUserName;
    /**
     * Set only by a search that passed every check, then read by sendInvite.
     */
    private String foundUserId;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        com.qmuiteam.qmui.util.QMUIStatusBarHelper.translucent(this);
        setContentView(R.layout.activity_share_search_user);
        applianceId = getIntent().getStringExtra("applianceId");
        userIds = getIntent().getStringExtra("userIds");
        QMUITopBar topBar = findViewById(R.id.topbar);
        topBar.setTitle(getString(R.string.share_device));
        topBar.addLeftImageButton(R.mipmap.icon_back2, R.id.qmui_topbar_item_left_back).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        editSearch = findViewById(R.id.edit_search);
        llSearch = findViewById(R.id.ll_search);
        tvUserName = findViewById(R.id.tv_user_name);
        findViewById(R.id.img_search_close).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Clears the query and hides the result row.
                editSearch.setText("");
                llSearch.setVisibility(View.GONE);
            }
        });
        findViewById(R.id.btn_search).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                searchUser(editSearch.getText().toString().trim());
            }
        });
        findViewById(R.id.btn_share_device).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                sendInvite();
            }
        });
    }

    /**
     * Builds src, sessionId, stamp, language and the given key with its value. Only the invite key
     * userId also adds applianceId, so the search sends loginAccount alone. The signature is
     * computed over these fields and the path, then added to the map.
     */
    private Map<String, String> signedFields(String path, String key, String value) {
        Map<String, String> fields = new HashMap<>();
        fields.put("src", "39");
        fields.put("sessionId", IOTUserSession.getSessionId());
        fields.put("stamp", TimeUtil.getStamp());
        fields.put("language", LocaleUtils.getLocaleCode(this));
        fields.put(key, value);
        if ("userId".equals(key)) {
            fields.put("applianceId", applianceId);
        }
        fields.put("sign", WifiUtils.buildSignedQuery(fields, path));
        return fields;
    }

    /**
     * Opens the loading dialog, then composes the call with bindToLifecycle from BaseActivity,
     * runs it on the io scheduler and delivers it on the main thread.
     */
    private <T> void request(Observable<T> observable, Subscriber<T> subscriber) {
        DialogUtil.showLoading(this);
        observable.compose(this.<T>bindToLifecycle()).subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread()).subscribe(subscriber);
    }

    private void searchUser(String email) {
        // Hides any earlier result before a new search, so an old user is not left on screen.
        llSearch.setVisibility(View.GONE);
        if (TextUtils.isEmpty(email)) {
            DialogUtil.showToast(getString(R.string.enter_email));
            return;
        }
        request(AccountSearchApi.gson().searchUserAccount(signedFields("/v1/user/account/search", "loginAccount", email)),
                new LoadingSubscriber<ShareUserInfoBean>() {
                    @Override
                    public void onResult(ShareUserInfoBean bean) {
                        // Checks run in order: not found, then the user's own account, then
                        // already shared. Only a reply passing all three is shown.
                        if (!"0".equals(bean.getErrorCode()) || bean.getResult() == null) {
                            DialogUtil.showToast(getString(R.string.no_user_tip));
                        } else if (bean.getResult().getUserId().equals(IOTUserSession.getUserId())) {
                            DialogUtil.showToast(getString(R.string.can_not_share_with_yourself));
                        } else if (!TextUtils.isEmpty(userIds) && Arrays.asList(userIds.split(",")).contains(bean.getResult().getUserId())) {
                            DialogUtil.showToast(getString(R.string.this_user_has_been_shared));
                        } else {
                            foundUserId = bean.getResult().getUserId();
                            tvUserName.setText(bean.getResult().getEmail());
                            llSearch.setVisibility(View.VISIBLE);
                        }
                    }
                });
    }

    private void sendInvite() {
        request(ShareInviteApi.gson().sendShareInvite(signedFields("/v1/appliance/user/share/invite/send", "userId", foundUserId)),
                new LoadingSubscriber<CommonBean>() {
                    @Override
                    public void onResult(CommonBean bean) {
                        // On error code "0" the screen shows a sent tip and closes. Any other code
                        // shows the server's message and the screen stays open.
                        if ("0".equals(bean.getErrorCode())) {
                            DialogUtil.showToast(getString(R.string.sent_email_tip));
                            finish();
                        } else {
                            DialogUtil.showToast(bean.getMsg());
                        }
                    }
                });
    }
}

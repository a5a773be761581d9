/*
 * Edits the user's nickname. The current nickname arrives as an intent extra and fills the field,
 * and the save button on the top bar is enabled only while the text differs from it. Saving builds
 * a signed user-info modify request. A successful reply stores the new nickname under
 * "user_nickname", posts it as a ValueHolder on EventBus and returns it as "new_nickname" with
 * RESULT_OK. Closing the screen any other way leaves the RESULT_CANCELED set in onCreate.
 */
package com.evvatec.comforthome.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.evvatec.comforthome.R;
import com.evvatec.comforthome.base.BaseActivity;
import com.evvatec.comforthome.bean.BaseResponse;
import com.evvatec.comforthome.bean.IOTUserSession;
import com.evvatec.comforthome.bean.UserInfoBean;
import com.evvatec.comforthome.config.AppConfig;
import com.evvatec.comforthome.event.ValueHolder;
import com.evvatec.comforthome.api.UserInfoModifyApi;
import com.evvatec.comforthome.util.DialogUtil;
import com.evvatec.comforthome.util.LocaleUtils;
import com.evvatec.comforthome.util.LoginPrefs;
import com.evvatec.comforthome.util.SignUtil;
import com.evvatec.comforthome.util.TimeUtil;
import com.evvatec.comforthome.view.ClearableEditText;
import com.qmuiteam.qmui.widget.QMUITopBar;

import rx.Subscription;
import rx.schedulers.Schedulers;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.Map;

import org.greenrobot.eventbus.EventBus;

public class NickNameActivity extends BaseActivity{
    @BindView(R.id.topbar)
    QMUITopBar mTopBar;
    @BindView(R.id.nickname_edit)
    ClearableEditText nickname_edit;
    /**
     * The pending modify request; submitNickname replaces it and onDestroy unsubscribes it, so a
     * reply arriving after the screen is destroyed is not handled.
     */
    Subscription subscription;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        com.qmuiteam.qmui.util.QMUIStatusBarHelper.translucent(this);
        setContentView(R.layout.activity_nickname);
        ButterKnife.bind(this);
        initViews ();
        // RESULT_CANCELED is the default result; only a successful save replaces it.
        setResult(RESULT_CANCELED);
    }
    @Override
    protected void onDestroy() {
        if (subscription!=null&&!subscription.isUnsubscribed()) subscription.unsubscribe();
        super.onDestroy();

    }
    public static Intent createIntent(Context context, String nickname) {
        Intent intent = new Intent(context, NickNameActivity.class);
        intent.putExtra("old_nickname",nickname);
        return intent;
    }
    private void initViews () {

        //set topbar
        mTopBar.setTitle(getResources().getString(R.string.nickname));
        View backButton = mTopBar.addLeftImageButton(R.mipmap.ic_topbar_back, R.id.qmui_topbar_item_left_back);
        backButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        View save = mTopBar.addRightTextButton(getResources().getString(R.string.save), R.id.qmui_topbar_item_title_right);
        // Starts disabled because the field first holds the unchanged nickname.
        save.setEnabled(false);
        save.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                submitNickname(nickname_edit.getText().toString());
            }
        });

        Intent intent = getIntent();
        final String oldNickname = intent.getStringExtra("old_nickname");
        nickname_edit.setText(oldNickname);
        // With a non-empty old nickname the cursor moves to its end and the field takes focus; an
        // empty one skips this.
        if (oldNickname.length() > 0) {
            nickname_edit.setSelection(oldNickname.length());
            nickname_edit.setFocusable(true);
            nickname_edit.setFocusableInTouchMode(true);
            nickname_edit.requestFocus();
        }

        nickname_edit.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            // Compares with the old nickname on every change, so the button turns off again if the
            // edit returns to it: with old "Amy", typing "Amy2" enables save, and deleting the "2"
            // disables it.
            @Override
            public void afterTextChanged(Editable s) {
                String newNickname = s.toString();
                save.setEnabled(!oldNickname.equals(newNickname));
            }
        });
    }
    private void showLoading() {
        DialogUtil.showLoading(this);
    }
    private void hideLoading() {
        DialogUtil.dismissLoading();
    }

    /**
     * Unsubscribes any earlier pending request first, so only the latest submit can deliver a
     * result. The gender is resent as stored under "user_gender", or empty when nothing is stored.
     */
    public void submitNickname(String nickname) {

        if (subscription != null && !subscription.isUnsubscribed()) subscription.unsubscribe();

        StringBuilder query = new StringBuilder();
        String sessionId = IOTUserSession.getSessionId();
        String timeStamp = TimeUtil.getStamp();
        String sex = LoginPrefs.getLoginPref("user_gender", "").toString();
        String language = LocaleUtils.getLocaleCode(this);

        Map<String, String> map = new HashMap<String, String>();
        map.put("src", "39");
        map.put("sessionId", sessionId);
        map.put("stamp", timeStamp);
        map.put("nickname",nickname);
        map.put("sex",sex);
        map.put("language",language);

        ArrayList<String> keys = new ArrayList<String>();
        keys.add("src");
        keys.add("sessionId");
        keys.add("stamp");
        keys.add("nickname");
        keys.add("sex");
        keys.add("language");

        // The pairs are joined in sorted key order (language, nickname, sessionId, sex, src,
        // stamp), giving "language=..&nickname=..&sessionId=..&sex=..&src=39&stamp=.." with no "&"
        // after the last pair.
        Collections.sort(keys);

        for (int i = 0; i < keys.size(); i++) {
            String value = map.get(keys.get(i));

            if (i != keys.size() - 1) {
                query.append(keys.get(i)).append("=").append(value).append("&");
            } else {
                query.append(keys.get(i)).append("=").append(value);
            }
        }

        // The signed string is the request path, then the query, then the api key; the same values
        // are also sent as separate arguments alongside the signature.
        String toSign = "/v1/user/info/modify" + query + AppConfig.getApiKey();
        String sign = SignUtil.sign(toSign);

        showLoading();
        subscription = UserInfoModifyApi
                .gson()
                .modifyUserInfo("39", sessionId, timeStamp, nickname, sex, language, sign)
                .subscribeOn(Schedulers.io()).observeOn(rx.android.schedulers.AndroidSchedulers.mainThread()).unsubscribeOn(Schedulers.io())
                .subscribe(new rx.Subscriber<BaseResponse<UserInfoBean>>() {
                    @Override
                    public void onCompleted() {
                        hideLoading();
                    }

                    @Override
                    public void onError(Throwable e) {
                        hideLoading();
                        DialogUtil.showToast(e.getMessage());
                    }

                    // The reply's message is shown as a toast for every reply. On success the
                    // nickname is saved locally and broadcast before the result is set and the
                    // screen finishes.
                    @Override
                    public void onNext(BaseResponse<UserInfoBean> modifyUserInfoResponse) {
                        DialogUtil.showToast(modifyUserInfoResponse.getMessage());
                        if (modifyUserInfoResponse.isSuccessful()) {
                            LoginPrefs.putLoginPref("user_nickname", nickname);
                            EventBus.getDefault().post(new ValueHolder(nickname));
                            Intent intent = new Intent();
                            intent.putExtra("new_nickname", nickname);
                            setResult(RESULT_OK,intent);
                            finish();
                        } else {
                            DialogUtil.showToast(modifyUserInfoResponse.getMessage());
                        }
                    }
                });
    }

}

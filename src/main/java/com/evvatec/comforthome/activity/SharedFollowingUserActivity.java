/*
 * Shows the users a device is shared with and opens the search screen to add more. onCreate binds
 * the views, then initViews reads the name, applianceId and userDevices extras and connects the
 * adapter to the users list. Only after that does refresh load the list, because both the request
 * and the adapter depend on that setup. loadFollowingUsers builds a signed query, fetches it on
 * the io scheduler and fills the adapter on the main thread. The ids it joins into userIds are
 * what the add button hands to ShareSearchUserActivity, together with applianceId and userDevices.
 */
package com.evvatec.comforthome.activity;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.evvatec.comforthome.R;
import com.evvatec.comforthome.adapter.ShareFollowingUserAdapter;
import com.evvatec.comforthome.api.SharedFollowingApi;
import com.evvatec.comforthome.base.BaseActivity;
import com.evvatec.comforthome.bean.IOTUserSession;
import com.evvatec.comforthome.bean.ShareFollowingUserBean;
import com.evvatec.comforthome.config.AppConfig;
import com.evvatec.comforthome.util.DialogUtil;
import com.evvatec.comforthome.util.LocaleUtils;
import com.evvatec.comforthome.util.Sn8Util;
import com.evvatec.comforthome.util.TimeUtil;
import com.evvatec.comforthome.util.WifiUtils;
import com.qmuiteam.qmui.widget.QMUITopBar;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class  SharedFollowingUserActivity extends BaseActivity {

    @BindView(R.id.topbar)
    QMUITopBar mTopbar;
    @BindView(R.id.recycler_view)
    RecyclerView mRecyclerView;
    /**
     * Created in initViews over the users list; each successful load replaces its data, and that
     * data is then the source for userIds.
     */
    ShareFollowingUserAdapter adapter;
    List<ShareFollowingUserBean.ResultBean.ListBean> users = new ArrayList<>();
    private String applianceId = "";
    private String userDevices = "";
    private String deviceName = "";
    /**
     * Holds the joined ids of the listed users and stays empty until the first successful load, so
     * a tap on add before then passes an empty string.
     */
    private String userIds = "";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        com.qmuiteam.qmui.util.QMUIStatusBarHelper.translucent(this);
        setContentView(R.layout.activity_shared_following_user);

        ButterKnife.bind(this);
        initViews();
        
        refresh();
    }

    /**
     * 刷新用户列表
     */
    private void refresh(){
        loadFollowingUsers();
    }

    private void initViews() {
        // A missing extra makes getStringExtra return null, which replaces the empty default of
        // the field.
        this.deviceName = getIntent().getStringExtra("name");
        this.applianceId = getIntent().getStringExtra("applianceId");
        this.userDevices = getIntent().getStringExtra("userDevices");
        
        mTopbar.setTitle(this.deviceName);
        mTopbar.addLeftImageButton(R.mipmap.icon_back2, R.id.qmui_topbar_item_left_back).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        adapter = new ShareFollowingUserAdapter(R.layout.item_shared_following_user, users);
        mRecyclerView.setLayoutManager(new LinearLayoutManager(this));
        mRecyclerView.setAdapter(adapter);
    }

    /**
     * Every field except sign is put in before WifiUtils.buildSignedQuery runs, so the signature
     * covers those fields together with the API path. The sign is then added under its own key; a
     * field put in after that call would not be covered by it.
     */
    private Map<String, String> buildUserListParams(String applianceId) {
        Map<String, String> params = new HashMap<>();
        params.put("format", "2");
        params.put("appId", AppConfig.getAppId());
        params.put("sessionId", IOTUserSession.getSessionId());
        params.put("src", "39");
        params.put("stamp", TimeUtil.getStamp());
        params.put("applianceIds", applianceId);
        params.put("language", LocaleUtils.getLocaleCode(this));

        String sign = WifiUtils.buildSignedQuery(params, "/v1/appliance/share/user/list");
        params.put("sign", sign);
        return params;
    }

    private void loadFollowingUsers() {
        // The dialog is dismissed in onNext or onError; onCompleted does nothing.
        DialogUtil.showLoading(this);
        Map<String, String> queryFields = buildUserListParams(applianceId);
        SharedFollowingApi.gson().listSharedFollowingUsers(queryFields).subscribeOn(rx.schedulers.Schedulers.io()).observeOn(rx.android.schedulers.AndroidSchedulers.mainThread()).unsubscribeOn(rx.schedulers.Schedulers.io()).subscribe(new rx.Subscriber<ShareFollowingUserBean>() {
            @Override
            public void onCompleted() {

            }

            @Override
            public void onError(Throwable e) {
                // Failures only dismiss the loading dialog; the list keeps its previous contents
                // and the error's message is shown.
                DialogUtil.dismissLoading();
                DialogUtil.showToast(e.getLocalizedMessage());
            }

            @Override
            public void onNext(ShareFollowingUserBean bean) {
                DialogUtil.dismissLoading();

                // Only errorCode "0" fills the list; any other code shows the server's msg and
                // keeps the current rows.
                if ("0".equals(bean.getErrorCode())) {
                    List<ShareFollowingUserBean.ResultBean.ListBean> listBeans = new ArrayList<>();
                    for (ShareFollowingUserBean.ResultBean.ListBean listBean : bean.getResult().getList()) {
                        // The signed-in user is dropped. For example, with users A and B and the
                        // current user C in the response, the adapter shows only A and B.
                        if (!listBean.getId().equals(IOTUserSession.getUserId())){
                            listBeans.add(listBean);
                        }
                      }
                    adapter.setNewData(listBeans);
                    // Recomputed from the filtered adapter data right after it is replaced, so it
                    // never includes the signed-in user.
                    userIds = Sn8Util.joinUserIds(adapter.getData());
                } else {
                    DialogUtil.showToast(bean.getMsg());
                }
            }
        });
    }

    @OnClick(R.id.btn_add)
    public void onViewClicked() {
        // The extras carry the current fields, so userIds reflects the last successful load.
        startActivity(new Intent(this, ShareSearchUserActivity.class)
                .putExtra("applianceId", applianceId)
                .putExtra("userIds", userIds)
                .putExtra("userDevices", userDevices)
        );
    }


}

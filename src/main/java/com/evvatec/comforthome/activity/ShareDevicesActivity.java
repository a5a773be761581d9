/*
 * Lists the current user's own devices that appear in the shared-device list, and opens a follower
 * screen for a tapped one. onCreate sets up the list and then starts two requests in a chain.
 * requestDeviceList fetches the shared list with signed common parameters, and on success
 * loadDeviceDetails fetches the user's devices and matches them against it. The loading dialog
 * opened by the first request is closed by whichever request ends the chain. The adapter holds two
 * parallel lists, shared entries and user device records, in the same order.
 */
package com.evvatec.comforthome.activity;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.evvatec.comforthome.R;
import com.evvatec.comforthome.adapter.ShareDevicesAdapter;
import com.evvatec.comforthome.api.DeviceGetApi;
import com.evvatec.comforthome.api.SharedDevicesApi;
import com.evvatec.comforthome.base.BaseActivity;
import com.evvatec.comforthome.bean.BaseResponse;
import com.evvatec.comforthome.bean.DeviceDistinguishRequest;
import com.evvatec.comforthome.bean.DeviceGetResponse;
import com.evvatec.comforthome.bean.IOTUserSession;
import com.evvatec.comforthome.bean.ShareDevicesBean;
import com.evvatec.comforthome.util.DialogUtil;
import com.evvatec.comforthome.util.LocaleUtils;
import com.evvatec.comforthome.util.LoginPrefs;
import com.evvatec.comforthome.util.TimeUtil;
import com.evvatec.comforthome.util.WifiUtils;
import com.google.gson.Gson;
import com.qmuiteam.qmui.widget.QMUITopBar;

import rx.schedulers.Schedulers;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class ShareDevicesActivity extends BaseActivity implements ShareDevicesAdapter.OnShareDeviceClickListener {

    @BindView(R.id.topbar)
    QMUITopBar mTopbar;
    @BindView(R.id.layout_empty)
    LinearLayout mLayoutEmpty;
    @BindView(R.id.txt_tip)
    TextView mTxtTip;
    @BindView(R.id.recycler_view)
    RecyclerView mRecyclerView;
    /**
     * Starts empty and is given to the adapter at construction. Later results reach the adapter
     * through setNewData, not by adding to this list.
     */
    List<ShareDevicesBean.ResultBean.ListBean> shareDevices = new ArrayList<>();
    ShareDevicesAdapter adapter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        com.qmuiteam.qmui.util.QMUIStatusBarHelper.translucent(ShareDevicesActivity.this);
        setContentView(R.layout.activity_share_devices);
        ButterKnife.bind(this);
        initViews();
        loadData();
    }

    private void initViews() {
        mTopbar.setTitle(getResources().getString(R.string.comfort_share_devices));
        mTopbar.addLeftImageButton(R.mipmap.icon_return, R.id.qmui_topbar_item_left_back)
                .setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        finish();
                    }
                });
        mTopbar.addRightImageButton(R.mipmap.tianjiadengjipiao, R.id.topbar_right_change_button);

        adapter = new ShareDevicesAdapter(R.layout.item_share_devices, shareDevices);
        // Routes row taps from the adapter to onItemClick.
        adapter.setListener(this);
        mRecyclerView.setLayoutManager(new LinearLayoutManager(this));
        mRecyclerView.setAdapter(adapter);
    }

    private void loadData() {
        requestDeviceList();
    }

    private void requestDeviceList() {
        DialogUtil.showLoading(this);
        // The parameter map is built fresh for each request, so stamp and sign match the moment of
        // the call.
        Map<String, String> map = buildCommonParams();
        // Work runs on the scheduler given in subscribeOn and unsubscribeOn. Results are delivered on the scheduler
        // given in observeOn.
        SharedDevicesApi.gson().listSharedDevices(map)
                .subscribeOn(Schedulers.io())
                .observeOn(rx.android.schedulers.AndroidSchedulers.mainThread())
                .unsubscribeOn(Schedulers.io())
                .subscribe(new rx.Subscriber<ShareDevicesBean>() {
                    @Override
                    public void onError(Throwable e) {
                        DialogUtil.dismissLoading();
                        DialogUtil.showToast(e.getLocalizedMessage());
                    }

                    @Override
                    public void onNext(ShareDevicesBean shareDevicesBean) {
                        // Only error code "0" continues the chain. Null or any other code shows
                        // the server message.
                        if ("0".equals(shareDevicesBean.getErrorCode())) {
                            // The loading dialog stays open until the device-detail request
                            // finishes. On a non-zero error code it is dismissed at once.
                            loadDeviceDetails(shareDevicesBean.getResult().getList());
                        } else {
                            DialogUtil.dismissLoading();
                            DialogUtil.showToast(shareDevicesBean.getMsg());
                        }
                    }

                    @Override
                    public void onCompleted() {

                    }
                });
    }

    /**
     * 请求设备详情
     */
    public void loadDeviceDetails(List<ShareDevicesBean.ResultBean.ListBean> devices) {

        // Reads the stored "deviceBrand", with "" as the default, and the session user id. The
        // shared devices passed in are used only once the reply arrives, to filter it.
        String deviceBrand = (String) LoginPrefs.getLoginPref("deviceBrand", "");
        String userId = IOTUserSession.getUserId();
        DeviceDistinguishRequest request = new DeviceDistinguishRequest();
        request.setUserId(userId);
        request.setDeviceBrand(deviceBrand);
        DeviceGetApi.gson().getDevice(request)
                .subscribeOn(Schedulers.io())
                .observeOn(rx.android.schedulers.AndroidSchedulers.mainThread())
                .unsubscribeOn(Schedulers.io())
                .subscribe(new rx.Subscriber<BaseResponse<DeviceGetResponse>>() {
                    @Override
                    public void onError(Throwable e) {
                        DialogUtil.dismissLoading();
                        DialogUtil.showToast(e.getLocalizedMessage());
                    }

                    @Override
                    public void onNext(BaseResponse<DeviceGetResponse> response) {
                        DialogUtil.dismissLoading();
                        if (response.isSuccessful()) {
                            List<ShareDevicesBean.ResultBean.ListBean> shareList = new ArrayList<>();
                            List<DeviceGetResponse.UserDeviceInfoListBean> userDevices = new ArrayList<>();
                            // For each of the user's devices, the inner loop stops at the first
                            // shared entry with the same id. The pair is kept only if that entry's
                            // userId is the session user. For example, user devices A and B with
                            // shared entries B (this user) and A (another user) give one row, B,
                            // because A's only match belongs to someone else.
                            for (DeviceGetResponse.UserDeviceInfoListBean userDevice : response.getData().getUserDeviceInfoList()) {
                                for (ShareDevicesBean.ResultBean.ListBean sharedDevice : devices) {
                                    if (userDevice.getApplianceId().equals(sharedDevice.getId())) {
                                        if (sharedDevice.getUserId().equals(IOTUserSession.getUserId())) {
                                            shareList.add(sharedDevice);
                                            userDevices.add(userDevice);
                                        }
                                        break;
                                    }
                                }
                            }
                            // Both lists grow in the same loop step, so position i in each
                            // describes the same appliance.
                            adapter.setDevices(userDevices);
                            adapter.setNewData(shareList);
                            // The tip and the empty layout are never shown together: the tip
                            // appears when there is at least one row, the empty layout when there
                            // are none.
                            mTxtTip.setVisibility(adapter.getData().size() > 0 ? View.VISIBLE : View.GONE);
                            mLayoutEmpty.setVisibility(adapter.getData().size() > 0 ? View.GONE : View.VISIBLE);
                        } else {
                            DialogUtil.showToast(response.getMessage());
                        }
                    }

                    @Override
                    public void onCompleted() {

                    }
                });
    }


    /**
     * The sign is computed before it is put into the map, so it covers only src, sessionId, stamp
     * and language, signed against the /v1/appliance/user/list/get/new path.
     */
    private Map<String, String> buildCommonParams() {
        Map<String, String> map = new HashMap<>();
        map.put("src", "39");
        map.put("sessionId", IOTUserSession.getSessionId());
        map.put("stamp", TimeUtil.getStamp());
        map.put("language", LocaleUtils.getLocaleCode(this));
        String sign = WifiUtils.buildSignedQuery(map, "/v1/appliance/user/list/get/new");
        map.put("sign", sign);
        return map;
    }

    @Override
    public void onItemClick(ShareDevicesBean.ResultBean.ListBean device, DeviceGetResponse.UserDeviceInfoListBean userDevice) {
        // The user device record is passed as Gson JSON text, since the Intent extra here is a
        // String.
        startActivity(new Intent(this, SharedFollowingUserActivity.class)
                .putExtra("applianceId", device.getId())
                .putExtra("userDevices", new Gson().toJson(userDevice))
                .putExtra("name", device.getName())
        );
    }
}

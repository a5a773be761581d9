/*
 * Shows the user's devices in two pinned sections: devices they added themselves and devices
 * shared by others. Loading is a chain. loadDeviceInfo fetches the user's device records; if there
 * are any, handleDeviceInfo stores them and calls loadDeviceList. handleDeviceList keeps each
 * appliance whose id matches a stored record and places it in a section by owner. Added or deleted
 * device events and an OK result from the detail screen restart the chain, and a name-change event
 * edits an entry in place. deviceGroups is shared with the adapter, so every change to it is
 * followed by notifyDataSetChanged.
 */
package com.evvatec.comforthome.activity;

import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.View;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.evvatec.comforthome.R;
import com.evvatec.comforthome.adapter.DeviceSectionAdapter;
import com.evvatec.comforthome.adapter.DeviceSectionAdapter.Section;
import com.evvatec.comforthome.api.AppDeviceListApi;
import com.evvatec.comforthome.api.DeviceGetApi;
import com.evvatec.comforthome.base.BaseActivity;
import com.evvatec.comforthome.bean.AppDeviceListResponse;
import com.evvatec.comforthome.bean.BaseResponse;
import com.evvatec.comforthome.bean.DeviceBean;
import com.evvatec.comforthome.bean.DeviceDistinguishRequest;
import com.evvatec.comforthome.bean.DeviceGetResponse;
import com.evvatec.comforthome.bean.IOTUserSession;
import com.evvatec.comforthome.bean.UserDeviceInfoBean;
import com.evvatec.comforthome.event.AddedDeviceEvent;
import com.evvatec.comforthome.event.KeyValuePair;
import com.evvatec.comforthome.event.DeletedDeviceEvent;
import com.evvatec.comforthome.util.DialogUtil;
import com.evvatec.comforthome.util.LocaleUtils;
import com.evvatec.comforthome.util.LoginPrefs;
import com.evvatec.comforthome.util.TimeUtil;
import com.evvatec.comforthome.util.WifiUtils;
import com.oushangfeng.pinnedsectionitemdecoration.PinnedHeaderItemDecoration;
import com.qmuiteam.qmui.widget.QMUITopBar;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class MyDeviceActivity extends BaseActivity {

  @BindView(R.id.top_bar)
  QMUITopBar mTopBar;
  @BindView(R.id.rv_list)
  RecyclerView rvList;
  @BindView(R.id.rl_empty_list_view)
  View emptyListView;
  private DeviceSectionAdapter adapter;
  private LinearLayoutManager layoutManager;
  /**
   * The same list object the adapter draws from. It is either empty or holds two sections: index 0
   * for the user's own devices and index 1 for shared ones.
   */
  private List<DeviceSectionAdapter.Section> deviceGroups;
  /**
   * Written by handleDeviceInfo and read by handleDeviceList. The appliance list is only requested
   * after this list has been filled.
   */
  private List<UserDeviceInfoBean> deviceInfoList;


  private void showDeviceList() {
    emptyListView.setVisibility(View.GONE);
    rvList.setVisibility(View.VISIBLE);
  }

  private void dismissLoading() {
    DialogUtil.dismissLoading();
  }

  /**
   * Creates the two sections only when the list is empty and otherwise just empties them, so
   * reloading never adds duplicate sections. After an empty result has cleared deviceGroups, the
   * next call builds the sections again.
   */
  private void initGroups() {
    if (deviceGroups.size() == 0) {
      Section mySection = new Section();
      mySection.setTitle(getString(R.string.my_device_add_by_myself));
      mySection.setDevices(new ArrayList<DeviceBean>());
      deviceGroups.add(mySection);
      Section sharedSection = new Section();
      sharedSection.setTitle(getString(R.string.my_device_come_from_other));
      sharedSection.setDevices(new ArrayList<DeviceBean>());
      deviceGroups.add(sharedSection);
    }
    deviceGroups.get(0).getDevices().clear();
    deviceGroups.get(1).getDevices().clear();
  }

  private void initTopBar() {
    mTopBar.setTitle("My devices");

    mTopBar.addLeftImageButton(R.mipmap.ic_topbar_back, R.id.qmui_topbar_item_left_back)
            .setOnClickListener(new View.OnClickListener() {
              @Override
              public void onClick(View v) {
                finish();
              }
            });

    mTopBar.addRightImageButton(R.mipmap.ic_topbar_add, R.id.qmui_topbar_item_right_add)
            .setOnClickListener(new View.OnClickListener() {
              @Override
              public void onClick(View v) {
                // 设备入网
                Intent intent = new Intent(MyDeviceActivity.this, AddDeviceActivity.class);
                startActivity(intent);
              }
            });
  }

  private void initRecyclerView() {
    this.layoutManager = new LinearLayoutManager(this);
    this.layoutManager.setOrientation(LinearLayoutManager.VERTICAL);
    rvList.setLayoutManager(layoutManager);
    PinnedHeaderItemDecoration.Builder builder = new PinnedHeaderItemDecoration.Builder(0);
    builder.enableDivider(false);
    // Clicks on this view inside a pinned section header go to the header click listener.
    builder.setClickIds(new int[]{R.id.rl_container});
    builder.setHeaderClickListener(new com.oushangfeng.pinnedsectionitemdecoration.callback.OnHeaderClickAdapter() {
      @Override
      public void onHeaderClick(View view, int id, int position) {
      }
    });
    PinnedHeaderItemDecoration itemDecoration = builder.create();
    rvList.addItemDecoration(itemDecoration);

    deviceGroups = new ArrayList<>();
    // Opens the detail screen with request code 1; onActivityResult reloads only when that code
    // comes back with RESULT_OK.
    adapter = new DeviceSectionAdapter(deviceGroups, new DeviceSectionAdapter.OnDeviceItemClickListener() {
      @Override
      public void onDeviceClick(DeviceBean deviceBean, int sectionPosition, int positionInSection) {
        Intent intent = MyDeviceDetailActivity.createIntent(MyDeviceActivity.this, deviceBean.getDeviceID(), deviceBean.getDeviceName());
        startActivityForResult(intent, 1);
      }
    });
    rvList.setAdapter(adapter);
  }

  private void showEmptyView() {
    emptyListView.setVisibility(View.VISIBLE);
    rvList.setVisibility(View.GONE);
  }

  private void showLoading() {
    DialogUtil.showLoading(this);
  }

  @Override
  protected void onActivityResult(int requestCode, int resultCode, @Nullable Intent data) {
    super.onActivityResult(requestCode, resultCode, data);
    if (resultCode == RESULT_OK && requestCode == 1) {
      loadDeviceInfo();
    }
  }

  @Override
  protected void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    com.qmuiteam.qmui.util.QMUIStatusBarHelper.translucent(this);
    setContentView(R.layout.activity_my_device);
    ButterKnife.bind(this);
    initTopBar();
    initRecyclerView();
    // Registers before the first load. Because the device events are sticky, registering also
    // delivers any such event already posted, and that starts another load.
    EventBus.getDefault().register(this);
    loadDeviceInfo();
  }

  @Override
  protected void onDestroy() {
    // Unregisters before the superclass teardown so that no event reaches a destroyed activity.
    EventBus.getDefault().unregister(this);
    super.onDestroy();
  }

  /**
   * 添加设备成功之后刷新设备列表
   */
  @Subscribe(sticky = true, threadMode = ThreadMode.MAIN)
  public void onGotAddedDeviceEvent(AddedDeviceEvent event) {
    showLoading();
    loadDeviceInfo();
  }

  @Subscribe(sticky = true, threadMode = ThreadMode.MAIN)
  public void onGotDeletedDeviceEvent(DeletedDeviceEvent event) {
    showLoading();
    loadDeviceInfo();
  }

  @Subscribe(threadMode = ThreadMode.MAIN)
  public void onGotEventApplianceNameChangedEvent(KeyValuePair event) {
    // The break stops only the inner loop, so the first matching device in each section is
    // renamed.
    for (Section section : deviceGroups) {
      if (section.getDevices() != null) {
        for (DeviceBean device : section.getDevices()) {
          if (device.getDeviceID().equals(event.getKey())) {
            device.setDeviceName(event.getValue());
            adapter.notifyDataSetChanged();
            break;
          }
        }
      }
    }
  }

  /**
   * Second step of the chain; it is called only from handleDeviceInfo, after deviceInfoList has
   * been filled.
   */
  public void loadDeviceList() {
    Map<String, String> keyValues = new HashMap<>();

    keyValues.put("src", "39");
    keyValues.put("sessionId", IOTUserSession.getSessionId());
    keyValues.put("stamp", TimeUtil.getStamp());
    keyValues.put("language", LocaleUtils.getLocaleCode(this));
    // The signature is computed over the four parameters and the path before "sign" is added, so
    // sign does not sign itself.
    String sign = WifiUtils.buildSignedQuery(keyValues, "/v1/appliance/user/list/get/new");
    keyValues.put("sign", sign);

    // Bound to the lifecycle, so callbacks stop after the activity is destroyed. Loading is closed
    // on completion and on error, and an error shows its message.
    AppDeviceListApi.gson().listAppliances(keyValues).compose(bindToLifecycle()).subscribeOn(rx.schedulers.Schedulers.io())
            .observeOn(rx.android.schedulers.AndroidSchedulers.mainThread()).unsubscribeOn(rx.schedulers.Schedulers.io())
            .subscribe(new rx.Subscriber<BaseResponse<AppDeviceListResponse>>() {
              @Override
              public void onCompleted() {
                // Loading is closed on completion as well as in handleDeviceList, so it closes
                // even when the response reports a failure.
                dismissLoading();
              }

              @Override
              public void onError(Throwable e) {
                dismissLoading();
                DialogUtil.showToast(e.getLocalizedMessage());
              }

              @Override
              public void onNext(BaseResponse<AppDeviceListResponse> response) {
                // An unsuccessful response only shows its message and leaves the current list
                // unchanged.
                if (response.isSuccessful()) {
                  handleDeviceList(response.getData());
                } else {
                  DialogUtil.showToast(response.getMessage());
                }
              }
            });

  }

  /**
   * First step of the chain. The device brand comes from the login preferences, with an empty
   * string when none is saved.
   */
  public void loadDeviceInfo() {
    showLoading();
    String deviceBrand = (String) LoginPrefs.getLoginPref("deviceBrand", "");
    String userId = IOTUserSession.getUserId();
    DeviceDistinguishRequest deviceDistinguishRequest = new DeviceDistinguishRequest();
    deviceDistinguishRequest.setUserId(userId);
    deviceDistinguishRequest.setDeviceBrand(deviceBrand);

    DeviceGetApi.gson().getDevice(deviceDistinguishRequest)
            .compose(bindToLifecycle()).subscribeOn(rx.schedulers.Schedulers.io())
            .observeOn(rx.android.schedulers.AndroidSchedulers.mainThread()).unsubscribeOn(rx.schedulers.Schedulers.io())
            .subscribe(new rx.Subscriber<BaseResponse<DeviceGetResponse>>() {
              @Override
              public void onCompleted() {
                // Loading is not closed here. The success path leaves it open for loadDeviceList,
                // and the other paths close it themselves.
                Log.e("test", "返回");
              }

              @Override
              public void onError(Throwable e) {
                dismissLoading();
                DialogUtil.showToast(e.getLocalizedMessage());

              }

              @Override
              public void onNext(BaseResponse<DeviceGetResponse> response) {
                if (response.isSuccessful()) {
                  // A missing payload, a missing list and an empty list all count as no devices.
                  if (response.getData() == null || response.getData().getUserDeviceInfoList() == null ||
                          response.getData().getUserDeviceInfoList().size() == 0) {
                    showEmptyView();
                    dismissLoading();
                    // Emptying deviceGroups leaves the adapter nothing to draw; initGroups
                    // rebuilds the sections on a later load.
                    deviceGroups.clear();
                    adapter.notifyDataSetChanged();
                  } else {
                    handleDeviceInfo(response.getData());
                  }

                } else {
                  dismissLoading();
                  DialogUtil.showToast(response.getMessage());
                }

              }
            });
  }


  /**
   * Copies five fields of each record into a fresh bean, then either shows the empty view or moves
   * to the appliance request.
   */
  private void handleDeviceInfo(DeviceGetResponse response) {
    if (deviceInfoList == null) {
      deviceInfoList = new ArrayList<>();
    }
    deviceInfoList.clear();
    for (int i = 0; i < response.getUserDeviceInfoList().size(); i++) {
      UserDeviceInfoBean deviceInfoBean = new UserDeviceInfoBean();
      deviceInfoBean.setApplianceId(response.getUserDeviceInfoList().get(i).getApplianceId());
      deviceInfoBean.setUserName(response.getUserDeviceInfoList().get(i).getUserName());
      deviceInfoBean.setDeviceBrand(response.getUserDeviceInfoList().get(i).getDeviceBrand());
      deviceInfoBean.setDeviceType(response.getUserDeviceInfoList().get(i).getDeviceType());
      deviceInfoBean.setDeviceModel(response.getUserDeviceInfoList().get(i).getDeviceModel());
      deviceInfoList.add(deviceInfoBean);
    }
    if (deviceInfoList.size() == 0) {
      showEmptyView();
      dismissLoading();
      deviceGroups.clear();
      adapter.notifyDataSetChanged();
    } else {
      loadDeviceList();
    }
  }

  /**
   * Compares every stored record with every appliance. The device type comes from the stored
   * record and the other fields from the appliance. For example, two matches where one appliance's
   * userId equals the session user put one device in each section.
   */
  private void handleDeviceList(AppDeviceListResponse response) {
    String userId = IOTUserSession.getUserId();
    initGroups();
    for (int i = 0; i < deviceInfoList.size(); i++) {
      for (int j = 0; j < response.getList().size(); j++) {
        if (deviceInfoList.get(i).getApplianceId().equals(response.getList().get(j).getId())) {
          DeviceBean deviceBean = new DeviceBean();
          deviceBean.setDeviceName(response.getList().get(j).getName());
          deviceBean.setDeviceTypeCode(response.getList().get(j).getType());
          deviceBean.setOnlineStatus(response.getList().get(j).getOnlineStatus());
          deviceBean.setDeviceType(deviceInfoList.get(i).getDeviceType());
          deviceBean.setUserId(response.getList().get(j).getUserId());
          deviceBean.setDeviceID(response.getList().get(j).getId());
          if (userId.equals(deviceBean.getUserId())) {
            deviceGroups.get(0).getDevices().add(deviceBean);
          } else {
            deviceGroups.get(1).getDevices().add(deviceBean);
          }
        }
      }
    }
    // When neither section gets a device, the sections are removed so the empty view is not drawn
    // above two empty headers.
    if (deviceGroups.get(0).getDevices().size() == 0 && deviceGroups.get(1).getDevices().size() == 0) {
      deviceGroups.clear();
      showEmptyView();
    } else {
      showDeviceList();
    }
    dismissLoading();
    adapter.notifyDataSetChanged();
  }
}

/*
 * Shows a vertical list of device models returned by the server for the brand saved in login prefs
 * and the device type passed in the launching intent. onCreate binds the views, reads the intent
 * extras, builds the adapter and then calls loadDeviceIcons, which needs both deviceType and the
 * adapter in place before it runs. The network result comes back on an io thread and is posted as
 * a Message to the handler field; the handler rebuilds deviceTypes and notifies the adapter.
 * Tapping a row saves the choice to login prefs, opens DeviceModelActivity with the row's data and
 * closes this screen.
 */
package com.evvatec.comforthome.activity;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v7.widget.DefaultItemAnimator;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.bumptech.glide.Glide;
import com.evvatec.comforthome.R;
import com.evvatec.comforthome.base.BaseActivity;
import com.evvatec.comforthome.base.CommonAdapter;
import com.evvatec.comforthome.base.CommonViewHolder;
import com.evvatec.comforthome.base.OnItemClickListener;
import com.evvatec.comforthome.bean.DeviceIconRequest;
import com.evvatec.comforthome.bean.DeviceTypeBean;
import com.evvatec.comforthome.bean.DeviceTypeListResponse;
import com.evvatec.comforthome.api.DeviceTypeListApi;
import com.evvatec.comforthome.util.DialogUtil;
import com.evvatec.comforthome.util.ImageLoaderUtils;
import com.evvatec.comforthome.util.LocaleUtils;
import com.evvatec.comforthome.util.LoginPrefs;
import com.qmuiteam.qmui.widget.QMUITopBar;

import java.util.ArrayList;
import java.util.List;

public class DeviceTypeActivity extends BaseActivity implements View.OnClickListener {

    @BindView(R.id.mTopBar)
    QMUITopBar mTopBar;

    @BindView(R.id.recycler_view)
    RecyclerView recycler_view;

    private LinearLayoutManager layoutManager;
    private CommonAdapter adapter;

    /**
     * Device type from the launching intent. It is sent as the request filter in loadDeviceIcons,
     * so readIntentExtras must run before that call.
     */
    private String deviceType;
    /**
     * Passed through unchanged to DeviceModelActivity. It is not used in the request.
     */
    private String deviceTypeCode;
    /**
     * Holds the rows the adapter displays and that onItemClick reads by position. The handler
     * rebuilds it on each response.
     */
    private List<DeviceTypeBean> deviceTypes = new ArrayList<>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        com.qmuiteam.qmui.util.QMUIStatusBarHelper.translucent(this);
        setContentView(R.layout.activity_device_type);
        // Must run after setContentView and before initTopBar and initRecyclerView, because
        // mTopBar and recycler_view stay null until they are bound.
        ButterKnife.bind(this);
        initTopBar();
        readIntentExtras();
        initRecyclerView();
        // Falls back to an empty string when no brand was saved, and the request is still sent.
        String deviceBrand = (String) LoginPrefs.getLoginPref("deviceBrand", "");
        loadDeviceIcons(deviceBrand);
    }

    private void initTopBar() {
        mTopBar.setTitle(getResources().getString(R.string.choose_device));
        mTopBar.addLeftImageButton(R.mipmap.ic_topbar_back, R.id.topbar_left_customize_icon).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {

        }
    }

    private void initRecyclerView() {
        layoutManager = new LinearLayoutManager(this);
        layoutManager.setOrientation(LinearLayoutManager.VERTICAL);
        recycler_view.setLayoutManager(layoutManager);
        recycler_view.setItemAnimator(new DefaultItemAnimator());
        adapter = new CommonAdapter<DeviceTypeBean>(
                this,
                R.layout.item_device_type,
                deviceTypes) {

            @Override
            public void convert(CommonViewHolder holder, final DeviceTypeBean item) {
                // Null entries are skipped without setting the text or the image.
                if (item == null)
                    return;
                holder.setText(R.id.text, item.getDeviceModel());
                ImageView image = holder.getImageView(R.id.image);
                // The default drawable is shown when loading the icon fails, for example when the
                // response gave no icon URL for this entry.
                Glide.with(context).load(item.getDeviceTypeIcon()).apply(new com.bumptech.glide.request.RequestOptions().error(R.drawable.img_device_type_default)).into(image);
            }
        };
        recycler_view.setAdapter(adapter);
        adapter.setOnItemClickListener(new OnItemClickListener() {
            @Override
            public void onItemClick(ViewGroup parent, View view, Object o, int position) {
                // Reads the bean at the same index the adapter was given, so the row and the data
                // match only while deviceTypes is not changed between the bind and the tap.
                DeviceTypeBean deviceTypeBean = deviceTypes.get(position);
                // The chosen type and model are stored in login prefs under these keys, and the
                // same values are also sent as extras below.
                LoginPrefs.putLoginPref("applianceName", deviceTypeBean.getDeviceType());
                LoginPrefs.putLoginPref("deviceavemodel", deviceTypeBean.getDeviceModel());
                Intent intent = new Intent(context, DeviceModelActivity.class);
                intent.putExtra("device_image", deviceTypeBean.getDeviceTypeIcon());
                intent.putExtra("device_model", deviceTypeBean.getDeviceModel());
                intent.putExtra("device_type", deviceTypeBean.getDeviceType());
                intent.putExtra("device_type_code", deviceTypeCode);
                startActivity(intent);
                // Finishing here removes this screen, so pressing back on the model screen does
                // not return to it.
                finish();
            }

            @Override
            public boolean onItemLongClick(ViewGroup parent, View view, Object o, int position) {
                // Reports the long press as handled and does nothing else.
                return true;
            }
        });
    }

    private void readIntentExtras() {
        Intent intent = getIntent();
        deviceType = intent.getStringExtra("device_type");
        // getStringExtra returns null when the extra is absent, so deviceType can be null in the
        // request.
        deviceTypeCode = intent.getStringExtra("device_type_code");
    }

    public void loadDeviceIcons(String deviceBrand) {
        // The loading dialog is dismissed in both onError and onNext, so either outcome closes it.
        DialogUtil.showLoading(this);
        DeviceIconRequest request = new DeviceIconRequest();
        request.setDeviceBrand(deviceBrand);
        request.setDeviceType(deviceType);
        request.setSupportLanguage(LocaleUtils.getCountryCode(this));
        // Both the subscription and the callbacks run on the io scheduler, so the callbacks never
        // touch views. They hand their result to the handler instead.
        DeviceTypeListApi.gson().getDeviceTypeList(request)
                .subscribeOn(rx.schedulers.Schedulers.io())
                .observeOn(rx.schedulers.Schedulers.io())
                .subscribe(new rx.Subscriber<DeviceTypeListResponse>() {
                    @Override
                    public void onCompleted() {
                    }

                    @Override
                    public void onError(Throwable e) {
                        DialogUtil.dismissLoading();
                        Message msg = Message.obtain();
                        // what 0 carries the Throwable and what 1 carries the response.
                        // handleMessage switches on this value.
                        msg.what = 0;
                        msg.obj = e;
                        handler.sendMessage(msg);
                    }

                    @Override
                    public void onNext(DeviceTypeListResponse response) {
                        DialogUtil.dismissLoading();
                        Message msg = Message.obtain();
                        msg.what = 1;
                        msg.obj = response;
                        handler.sendMessage(msg);
                    }
                });
    }

    /**
     * Created with the no-argument constructor while the activity is constructed, so it is tied to
     * that thread's looper and handleMessage can update the adapter and show toasts.
     */
    public Handler handler = new Handler() {
        public void handleMessage(android.os.Message msg) {
            switch (msg.what) {
                case 0:
                    Throwable throwable = (Throwable) msg.obj;
                    DialogUtil.showToast(throwable.getLocalizedMessage());
                    break;
                case 1:
                    // The list is cleared on every response, before the status code is checked.
                    deviceTypes.clear();
                    DeviceTypeListResponse response = (DeviceTypeListResponse) msg.obj;
                    String statusCode = response.getStatusCode();
                    // Only status "0" rebuilds the list. Any other status shows the response
                    // message as a toast instead.
                    if (statusCode.equals("0")) {
                        // A null list leaves deviceTypes empty and skips notifyDataSetChanged.
                        if (response.getData().getDeviceInformationList() != null) {
                            for (int i = 0; i < response.getData().getDeviceInformationList().size(); i++) {
                                DeviceTypeBean bean = new DeviceTypeBean();
                                // Each field is copied only when it is non-null. Otherwise the
                                // bean keeps its default, and a missing icon URL makes the row
                                // show the default drawable.
                                if (response.getData().getDeviceInformationList().get(i).getDeviceType() != null) {
                                    bean.setDeviceType(response.getData().getDeviceInformationList().get(i).getDeviceType());
                                }

                                if (response.getData().getDeviceInformationList().get(i).getDeviceModel() != null) {
                                    bean.setDeviceModel(response.getData().getDeviceInformationList().get(i).getDeviceModel());
                                }

                                if (response.getData().getDeviceInformationList().get(i).getDeviceModelIconURL() != null) {
                                    ImageLoaderUtils.prefetchImage(context, response.getData().getDeviceInformationList().get(i).getDeviceModelIconURL());
                                    bean.setDeviceTypeIcon(response.getData().getDeviceInformationList().get(i).getDeviceModelIconURL());
                                }
                                deviceTypes.add(bean);
                            }
                            adapter.notifyDataSetChanged();
                        }

                    } else {
                        DialogUtil.dismissLoading();
                        DialogUtil.showToast(response.getMessage());
                    }
                    break;
                case 2:
                    // Re-reads the brand from prefs instead of reusing the value from onCreate, so
                    // a brand saved since then is used.
                    String deviceBrand = (String) LoginPrefs.getLoginPref("deviceBrand", "");
                    loadDeviceIcons(deviceBrand);
                    break;

            }
        }
    };
}

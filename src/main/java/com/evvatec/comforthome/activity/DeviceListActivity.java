/*
 * Loads the stored brand's appliance types from the cloud and shows them as a list, each row with
 * its name and icon. onCreate binds the views, sets up the top bar and the adapter, and only then
 * starts the request, because the response handler writes into the adapter's list and calls
 * notifyDataSetChanged. The request runs on the io scheduler, delivers on the main thread and is
 * tied to the activity's lifecycle. deviceTypes is the one list shared by the adapter and the
 * click handler, so a clicked position indexes the same entries that the rows show.
 */
package com.evvatec.comforthome.activity;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.RequestOptions;
import com.evvatec.comforthome.R;
import com.evvatec.comforthome.api.DeviceTypeApi;
import com.evvatec.comforthome.base.BaseActivity;
import com.evvatec.comforthome.base.CommonAdapter;
import com.evvatec.comforthome.base.CommonViewHolder;
import com.evvatec.comforthome.base.OnItemClickListener;
import com.evvatec.comforthome.bean.BaseResponse;
import com.evvatec.comforthome.bean.DeviceIconRequest;
import com.evvatec.comforthome.bean.DeviceTypeBean;
import com.evvatec.comforthome.bean.DeviceTypeResponse;
import com.evvatec.comforthome.util.DialogUtil;
import com.evvatec.comforthome.util.LocaleUtils;
import com.evvatec.comforthome.util.LoginPrefs;
import com.qmuiteam.qmui.widget.QMUITopBar;

import java.util.ArrayList;
import java.util.List;

/**
 * Lists the appliance types of the stored brand. Picking one stores its code, type and name for
 * binding and saving, then opens DeviceTypeActivity to choose the model.
 */
public class DeviceListActivity extends BaseActivity {

    @BindView(R.id.mTopBar)
    QMUITopBar mTopBar;

    @BindView(R.id.recycler_view)
    RecyclerView recycler_view;

    private CommonAdapter<DeviceTypeBean> adapter;
    /**
     * Passed to the adapter by reference; the response handler clears and refills this same
     * instance rather than replacing it, which keeps the adapter and the click handler reading one
     * list.
     */
    private List<DeviceTypeBean> deviceTypes = new ArrayList<>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        com.qmuiteam.qmui.util.QMUIStatusBarHelper.translucent(this);
        setContentView(R.layout.activity_device_list);
        // Must follow setContentView, since the bound views are looked up in the inflated layout,
        // and initTopBar and initRecyclerView both dereference them.
        ButterKnife.bind(this);
        initTopBar();
        initRecyclerView();
        // The brand falls back to the empty string when none is stored, and that value is sent as
        // it is.
        loadDeviceTypes((String) LoginPrefs.getLoginPref("deviceBrand", ""));
    }

    private void initTopBar() {
        mTopBar.setTitle(getResources().getString(R.string.choose_device));
        mTopBar.addLeftImageButton(R.mipmap.ic_topbar_back, R.id.qmui_topbar_item_left_back).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
    }

    private void initRecyclerView() {
        recycler_view.setLayoutManager(new LinearLayoutManager(this));
        adapter = new CommonAdapter<DeviceTypeBean>(this, R.layout.item_device_type, deviceTypes) {
            @Override
            public void convert(CommonViewHolder holder, DeviceTypeBean item) {
                // Each row shows the localised type name; if the icon fails to load, the default
                // device drawable is shown in its place.
                holder.setText(R.id.text, item.getDeviceTypeMultiLanguage());
                Glide.with(context).load(item.getDeviceTypeIcon())
                        .apply(new RequestOptions().error(R.drawable.img_device_type_default))
                        .into(holder.getImageView(R.id.image));
            }
        };
        recycler_view.setAdapter(adapter);
        adapter.setOnItemClickListener(new OnItemClickListener() {
            @Override
            public void onItemClick(ViewGroup parent, View view, Object o, int position) {
                // The position indexes deviceTypes directly, which holds because the adapter was
                // built on this same list.
                DeviceTypeBean deviceTypeBean = deviceTypes.get(position);
                // read back when the appliance is bound, named and saved
                LoginPrefs.putLoginPref("applianceType", deviceTypeBean.getDeviceTypeCode());
                // The type code, the type and the localised name are stored in that order; all
                // three are read back later when the appliance is bound, named and saved.
                LoginPrefs.putLoginPref("devicesaveType", deviceTypeBean.getDeviceType());
                LoginPrefs.putLoginPref("deviceTypeMultiLanguage", deviceTypeBean.getDeviceTypeMultiLanguage());
                Intent intent = new Intent(context, DeviceTypeActivity.class);
                // The type and the code also travel as extras, while the name reaches later
                // screens only through the stored preference.
                intent.putExtra("device_type", deviceTypeBean.getDeviceType());
                intent.putExtra("device_type_code", deviceTypeBean.getDeviceTypeCode());
                startActivity(intent);
            }

            @Override
            public boolean onItemLongClick(ViewGroup parent, View view, Object o, int position) {
                // Returning true consumes long presses, so they trigger nothing.
                return true;
            }
        });
    }

    public void loadDeviceTypes(String deviceBrand) {
        // The spinner is dismissed in onError and at the top of onNext, before any check on the
        // response.
        DialogUtil.showLoading(this);
        DeviceIconRequest request = new DeviceIconRequest();
        request.setDeviceBrand(deviceBrand);
        // No brand logo is requested; only the type entries of the response are used.
        request.setIsNeedBrandLogo(false);
        // The country code chooses the language of the returned type names.
        request.setSupportLanguage(LocaleUtils.getCountryCode(this));
        DeviceTypeApi.gson().getDeviceType(request)
                .subscribeOn(rx.schedulers.Schedulers.io())
                .observeOn(rx.android.schedulers.AndroidSchedulers.mainThread())
                .compose(this.<BaseResponse<DeviceTypeResponse>>bindToLifecycle())
                .subscribe(new rx.Subscriber<BaseResponse<DeviceTypeResponse>>() {
                    @Override
                    public void onCompleted() {
                    }

                    @Override
                    public void onError(Throwable e) {
                        DialogUtil.dismissLoading();
                        DialogUtil.showToast(e.getLocalizedMessage());
                    }

                    @Override
                    public void onNext(BaseResponse<DeviceTypeResponse> response) {
                        DialogUtil.dismissLoading();
                        // A failed status or missing data shows the server's message and leaves
                        // the current list untouched.
                        if (!response.isSuccessful() || response.getData() == null) {
                            DialogUtil.showToast(response.getMessage());
                            return;
                        }
                        // Cleared only after a good response, so a repeated load replaces the rows
                        // instead of appending to them.
                        deviceTypes.clear();
                        // Server order is kept, so row n shows the server's entry n; the icon URL
                        // field maps onto deviceTypeIcon.
                        for (DeviceTypeResponse.DeviceInformationListBean info : response.getData().getDeviceInformationList()) {
                            DeviceTypeBean bean = new DeviceTypeBean();
                            bean.setDeviceType(info.getDeviceType());
                            bean.setDeviceTypeCode(info.getDeviceTypeCode());
                            bean.setDeviceTypeIcon(info.getDeviceTypeIconURL());
                            bean.setDeviceTypeMultiLanguage(info.getDeviceTypeMultiLanguage());
                            deviceTypes.add(bean);
                        }
                        // A full refresh, because the whole list has been rebuilt.
                        adapter.notifyDataSetChanged();
                    }
                });
    }
}

/*
 * Lists shareable device entries by name, and a tap on a name passes that entry to the listener
 * together with an element of a second device list set through setDevices. The second list is
 * looked up by the row's adapter position, so it must be in the same order as the adapter data and
 * at least as long.
 */
package com.evvatec.comforthome.adapter;

import android.view.View;

import com.evvatec.comforthome.R;
import com.evvatec.comforthome.bean.DeviceGetResponse;
import com.evvatec.comforthome.bean.ShareDevicesBean;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;

import java.util.List;

public class ShareDevicesAdapter extends BaseQuickAdapter<ShareDevicesBean.ResultBean.ListBean, BaseViewHolder> {
    OnShareDeviceClickListener listener;
    /**
     * Parallel to the adapter data and matched to it by position only.
     */
    List<DeviceGetResponse.UserDeviceInfoListBean> devices;
    public ShareDevicesAdapter(int layoutResId, List<ShareDevicesBean.ResultBean.ListBean> data) {
        super(layoutResId, data);
    }

    public void setDevices(List<DeviceGetResponse.UserDeviceInfoListBean> devices) {
        this.devices = devices;
    }

    @Override
    protected void convert(BaseViewHolder helper, ShareDevicesBean.ResultBean.ListBean item) {
        helper.setText(R.id.name,item.getName());
        helper.getView(R.id.name).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The position is read when the click happens rather than at bind time, so it
                // follows the row if it has moved since binding.
                listener.onItemClick(item, devices.get(helper.getAdapterPosition()));
            }
        });
    }


    public void setListener(OnShareDeviceClickListener listener) {
        this.listener = listener;
    }

    public interface OnShareDeviceClickListener{
        void onItemClick(ShareDevicesBean.ResultBean.ListBean item, DeviceGetResponse.UserDeviceInfoListBean device);
    }
}

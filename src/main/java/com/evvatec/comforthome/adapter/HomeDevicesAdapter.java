/*
 * Binds each home device entry to a BaseQuickAdapter row: a loading spinner, the name, an online
 * or offline icon and label, and a device-type icon loaded with Glide. A tap on the right-hand
 * icon passes the entry to the listener given through setListener.
 */
package com.evvatec.comforthome.adapter;

import android.graphics.drawable.Drawable;
import android.support.annotation.Nullable;
import android.view.View;
import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.RequestBuilder;
import com.evvatec.comforthome.R;
import com.evvatec.comforthome.bean.HomeDevicesBean;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;

import java.util.List;

public class HomeDevicesAdapter extends BaseQuickAdapter<HomeDevicesBean.ResultBean.ListBean, BaseViewHolder> {
    OnHomeDeviceClickListener listener;
    public HomeDevicesAdapter(int layoutResId, @Nullable List<HomeDevicesBean.ResultBean.ListBean> data) {
        super(layoutResId, data);
    }

    @Override
    protected void convert(BaseViewHolder helper, HomeDevicesBean.ResultBean.ListBean item) {
        // BaseViewHolder.setVisible uses INVISIBLE when false, so hiding the spinner keeps its
        // space in the row.
        helper.setVisible(R.id.progress, item.isLoading());
        helper.setText(R.id.name, item.getName());
        // Only the exact string "1" counts as online; any other value, null included, picks the
        // offline icon and text.
        helper.setImageDrawable(R.id.status_ircon,
                mContext.getResources().getDrawable("1".equals(item.getOnlineStatus())?R.mipmap.bg_device_online:R.mipmap.bg_device_offline));
        helper.setText(R.id.status_text,
                mContext.getResources().getString("1".equals(item.getOnlineStatus())?R.string.state_online:R.string.state_outline));
        ImageView imageView = helper.getView(R.id.icon);
        RequestBuilder<Drawable> glideRequestBuilder = Glide.with(mContext).load(item.getDeviceTypeIcon());
        // The two apply calls merge into the builder's options: the card drawable is shown while
        // loading and again if the load fails.
        glideRequestBuilder = glideRequestBuilder.apply(new com.bumptech.glide.request.RequestOptions().placeholder(R.drawable.defult_homepage_card));
        glideRequestBuilder = glideRequestBuilder.apply(new com.bumptech.glide.request.RequestOptions().error(R.drawable.defult_homepage_card));
        glideRequestBuilder.into(imageView);

        // The listener is read at click time with no null check, so setListener must be called
        // before rows can be tapped.
        helper.getView(R.id.right_ircon).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                listener.onItemClick(item);
            }
        });
    }


    public void setListener(OnHomeDeviceClickListener listener) {
        this.listener = listener;
    }

    public interface OnHomeDeviceClickListener{
        void onItemClick(HomeDevicesBean.ResultBean.ListBean item);

    }
}

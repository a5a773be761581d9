/*
 * Shows each followed user in a share list as a row with an avatar and the user's email. The
 * avatar is loaded from the profile picture URL through ImageLoaderUtils, with the default profile
 * image as placeholder; rows have no click handling.
 */
package com.evvatec.comforthome.adapter;

import android.support.annotation.Nullable;

import com.evvatec.comforthome.R;
import com.evvatec.comforthome.bean.ShareFollowingUserBean;
import com.evvatec.comforthome.util.ImageLoaderUtils;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.qmuiteam.qmui.widget.QMUIRadiusImageView;

import java.util.List;

public class ShareFollowingUserAdapter extends BaseQuickAdapter<ShareFollowingUserBean.ResultBean.ListBean, BaseViewHolder> {
    public ShareFollowingUserAdapter(int layoutResId, @Nullable List<ShareFollowingUserBean.ResultBean.ListBean> data) {
        super(layoutResId, data);
    }

    @Override
    protected void convert(BaseViewHolder helper, ShareFollowingUserBean.ResultBean.ListBean item) {
        QMUIRadiusImageView icon = helper.getView(R.id.avatar);
        ImageLoaderUtils.loadImageWithPlaceholder(mContext,item.getProfilePicUrl(),icon,R.mipmap.default_profile);
        // The name view is filled with the email address.
        helper.setText(R.id.name,item.getEmail());
    }
}

/*
 * Profile tab that shows cached device counts, the user's nickname and portrait, and links to
 * related screens. On view creation it binds views, fills them from login preferences, and starts
 * a signed user-info request. A successful result is written back to those preferences and the
 * profile is redrawn from them. EventBus events, handled on the main thread, then update the name,
 * portrait or counts, or on logout switch to the login screen.
 */
package com.evvatec.comforthome.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.evvatec.comforthome.R;
import com.evvatec.comforthome.activity.AboutActivity;
import com.evvatec.comforthome.activity.DetailInfoActivity;
import com.evvatec.comforthome.activity.HelpCenterActivity;
import com.evvatec.comforthome.activity.LoginActivity;
import com.evvatec.comforthome.activity.MyDeviceActivity;
import com.evvatec.comforthome.activity.ShareDevicesActivity;
import com.evvatec.comforthome.api.UserInfoGetApi;
import com.evvatec.comforthome.base.Application;
import com.evvatec.comforthome.bean.BaseResponse;
import com.evvatec.comforthome.bean.IOTUserSession;
import com.evvatec.comforthome.bean.UserInfoBean;
import com.evvatec.comforthome.config.AppConfig;
import com.evvatec.comforthome.event.ActionNames;
import com.evvatec.comforthome.event.PortraitUrlHolder;
import com.evvatec.comforthome.event.ValueHolder;
import com.evvatec.comforthome.util.ImageLoaderUtils;
import com.evvatec.comforthome.util.IntentUtils;
import com.evvatec.comforthome.util.LocaleUtils;
import com.evvatec.comforthome.util.LoginPrefs;
import com.evvatec.comforthome.util.SignUtil;
import com.evvatec.comforthome.util.TimeUtil;
import com.qmuiteam.qmui.widget.QMUIRadiusImageView;
import com.qmuiteam.qmui.widget.QMUITopBar;

import rx.Subscriber;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.Map;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class MyFragment extends Fragment {

    /**
     * Filled by ButterKnife.bind in onCreateView; each id must exist in fragment_me or binding
     * fails there.
     */
    @BindView(R.id.detail_view)
    ImageView detailView;
    @BindView(R.id.my_device)
    TextView my_device;
    @BindView(R.id.sharing_device)
    TextView sharingDevice;
    @BindView(R.id.help)
    LinearLayout help;
    @BindView(R.id.myabout)
    LinearLayout myAbout;
    @BindView(R.id.my_edtext)
    LinearLayout my_edtext;
    @BindView(R.id.sharing_device_list)
    LinearLayout sharingDevicesPress;
    @BindView(R.id.iv_logo)
    QMUIRadiusImageView iv_logo;
    @BindView(R.id.me_name)
    TextView me_name;
    @BindView(R.id.setting_press)
    LinearLayout setting_press;
    @BindView(R.id.topbar)
    QMUITopBar mTopBar;

    /**
     * Puts the cached counts in the two labels, and a key never stored shows "0". The stored
     * values must be strings, or the casts throw ClassCastException.
     */
    private void refreshDeviceCounts() {
        mTopBar.setTitle(getResources().getString(R.string.me_title));

        //读取设备数量
        String deviceCount = (String) LoginPrefs.getLoginPref("device_count", "0");
        String myDeviceCount = (String) LoginPrefs.getLoginPref("my_device_count", "0");
        my_device.setText(deviceCount);
        sharingDevice.setText(myDeviceCount);
    }

    /**
     * Reads what saveUserInfo wrote, so missing keys give an empty name and an empty URL, with
     * my_logo as the portrait placeholder.
     */
    private void updateUserProfile() {
        //更新用户个人信息
        me_name.setText(LoginPrefs.getLoginPref("user_nickname", "").toString());
        ImageLoaderUtils.loadImageWithPlaceholder(getContext(), LoginPrefs.getLoginPref("user_portrait", "").toString(), iv_logo, R.mipmap.my_logo);
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // Registered here, once per view, and unregistered in onDestroyView, so no event arrives
        // while the bound views are gone.
        EventBus.getDefault().register(this);
        //共享设备
        sharingDevicesPress.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(getActivity(), ShareDevicesActivity.class);
                startActivity(intent);
            }
        });
        help.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                //帮助中心
                Intent intent = new Intent(getActivity(), HelpCenterActivity.class);
                startActivity(intent);

            }
        });
        myAbout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                //关于
                Intent intent = new Intent(getActivity(), AboutActivity.class);
                startActivity(intent);
            }
        });
        setting_press.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
            }
        });
        // Seeds the profile editor with the cached nickname, portrait URL and gender, the same
        // values this tab displays.
        my_edtext.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                //跳转编辑个人信息
                Intent intent = DetailInfoActivity.newIntent(getContext(), LoginPrefs.getLoginPref("user_nickname", "").toString(), LoginPrefs.getLoginPref("user_portrait", "").toString(), LoginPrefs.getLoginPref("user_gender", "").toString());
                startActivity(intent);
            }
        });
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = LayoutInflater.from(getActivity()).inflate(R.layout.fragment_me, null);
        // Must come before the helpers below, which write into the bound fields.
        ButterKnife.bind(this, view);
        refreshDeviceCounts();
        // Cached profile is shown only when a session exists; the network fetch below runs either
        // way.
        if (!TextUtils.isEmpty(IOTUserSession.getSessionId())) {
            updateUserProfile();
        }
        fetchUserInfo();
        return view;

    }

    @Override
    public void onDestroyView() {
        // Unregistering before super keeps events from reaching views that are being torn down.
        EventBus.getDefault().unregister(this);
        super.onDestroyView();
    }

    /**
     * Only changes the displayed name; the stored nickname is left as it was.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventMainThread(ValueHolder event) {
        me_name.setText(event.getValue());
    }

    @OnClick({R.id.ll_my_device, R.id.my_device_layout})
    public void toMyDeviceList() {
        Intent intent = new Intent(getActivity(), MyDeviceActivity.class);
        startActivity(intent);
    }

    /**
     * Sticky, so the latest String posted as sticky is delivered on registration, and a count
     * change posted while this view did not exist still reaches it. Count actions re-read the
     * matching preference rather than trusting event data.
     */
    @Subscribe(sticky = true, threadMode = ThreadMode.MAIN)
    public void onEventMainThread(String str) {
        if (str.equals(ActionNames.ACTION_DEVICE_COUNT)) {
            String deviceCount = (String) LoginPrefs.getLoginPref("device_count", "0");
            my_device.setText(deviceCount);
        } else if (str.equals(ActionNames.ACTION_MY_DEVICE_COUNT)) {
            String myDeviceCount = (String) LoginPrefs.getLoginPref("my_device_count", "0");
            sharingDevice.setText(myDeviceCount);
        }

        // Checked apart from the count chain; it opens LoginActivity and finishes the host
        // activity.
        if (str.equals(ActionNames.ACTION_LOGOUT)) {
            IntentUtils.startActivity(getActivity(), LoginActivity.class);
            getActivity().finish();
        }
    }

    /**
     * Builds a signature over the sorted query parameters, then requests the user info with those
     * same values. Sorted keys are language, sessionId, src, stamp. With language L, session S and
     * stamp T, the signed text is "/v1/user/info/get" + "language=L&sessionId=S&src=39&stamp=T" +
     * the API key, with no separators around the path or the key.
     */
    public void fetchUserInfo() {
        String sessionId = IOTUserSession.getSessionId();
        StringBuilder keyValue = new StringBuilder();
        String stamp = TimeUtil.getStamp();
        String language = LocaleUtils.getLocaleCode(Application.getAppContext());

        // HashMap has no order, so the key list below sets the order instead.
        Map<String, String> sortMap = new HashMap<>();
        sortMap.put("src", "39");
        sortMap.put("sessionId", sessionId);
        sortMap.put("stamp", stamp);
        sortMap.put("language", language);

        //按键名排序后拼接参数，用于生成签名
        ArrayList<String> list = new ArrayList<String>();
        list.add("src");
        list.add("sessionId");
        list.add("stamp");
        list.add("language");
        Collections.sort(list);
        for (int i = 0; i < list.size(); i++) {
            // A null session id is appended as the text "null" and signed that way.
            String value = sortMap.get(list.get(i));
            // Every pair but the last gets a trailing "&".
            if (i != (list.size() - 1)) {
                keyValue.append(list.get(i));
                keyValue.append("=");
                keyValue.append(value);
                keyValue.append("&");
            } else {
                keyValue.append(list.get(i));
                keyValue.append("=");
                keyValue.append(value);
            }
        }

        String path = "/v1/user/info/get";
        String toSign = path + keyValue.toString() + AppConfig.getApiKey();
        String sign = SignUtil.sign(toSign);

        // Work is subscribed on the IO scheduler and observed on the main thread, so onNext may
        // touch views directly; the arguments must match the signed values exactly.
        UserInfoGetApi.gson().getUserInfo("39", sessionId, stamp, language, sign)
                .subscribeOn(rx.schedulers.Schedulers.io())
                .observeOn(rx.android.schedulers.AndroidSchedulers.mainThread())
                .unsubscribeOn(rx.schedulers.Schedulers.io())
                .subscribe(new Subscriber<BaseResponse<UserInfoBean>>() {
                    @Override
                    public void onCompleted() {

                    }

                    @Override
                    public void onNext(BaseResponse<UserInfoBean> response) {
                        // Only a successful response changes stored data or the display.
                        if (response.isSuccessful()) {
                            final UserInfoBean bean = response.getData();
                            // Saving must come first, because updateUserProfile reads from
                            // preferences, not from the bean.
                            saveUserInfo(bean);
                            updateUserProfile();
                        }
                    }

                    @Override
                    public void onError(Throwable e) {

                    }
                });
    }

    /**
     * Shows the new portrait at once without storing its URL.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventMainThread(PortraitUrlHolder holder) {
        ImageLoaderUtils.loadImage(getContext(), holder.getUrl(), iv_logo);
    }

    /**
     * Email goes to the session object rather than login preferences, unlike the other fields.
     */
    private void saveUserInfo(UserInfoBean bean) {
        LoginPrefs.putLoginPref("user_nickname", bean.getNickname());
        LoginPrefs.putLoginPref("user_gender", bean.getSex());
        IOTUserSession.setEmail(bean.getEmail());
        LoginPrefs.putLoginPref("user_portrait", bean.getProfilePicUrl());
    }

}

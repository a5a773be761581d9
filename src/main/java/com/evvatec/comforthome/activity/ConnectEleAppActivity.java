/*
 * Guides the user to join the device's Wi-Fi. The device image, type code and country channel
 * arrive as intent extras and are passed unchanged to ConnectingWiFiActivity. The set-up button
 * opens the system Wi-Fi settings with request code 887. When that result returns, whatever its
 * result code, the current SSID is read and saved under "ap_wifiname", the connecting screen is
 * started and this one finishes. wifiNameLoaded is set in initViews, cleared in onPause and
 * checked in onResume, so refreshWifiName runs on first display and again on each return to the
 * screen.
 */
package com.evvatec.comforthome.activity;

import android.content.Context;
import android.content.Intent;
import android.net.wifi.WifiManager;
import android.os.Bundle;
import android.provider.Settings;
import android.support.annotation.Nullable;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.evvatec.comforthome.R;
import com.evvatec.comforthome.base.BaseActivity;
import com.evvatec.comforthome.util.LoginPrefs;
import com.evvatec.comforthome.util.WifiUtils;
import com.qmuiteam.qmui.util.QMUIStatusBarHelper;
import com.qmuiteam.qmui.widget.QMUITopBar;

public class ConnectEleAppActivity extends BaseActivity implements View.OnClickListener {
    @BindView(R.id.topbar)
    QMUITopBar mTopBar;
    @BindView(R.id.btn_set_up_wifi)
    Button btn_set_up_wifi;
    @BindView(R.id.txt_wifi_name)
    TextView mTxtWifiName;

    /**
     * Only assigned when the settings screen returns, so it is null before that.
     */
    private WifiManager wifiManager;

    private String deviceImage;

    private String deviceTypeCode;

    private String countryChannel;

    // WiFi名称是否已加载
    private boolean wifiNameLoaded = false;

    /**
     * @Description: 初始化topbar
     */
    private void initTopBar() {
        mTopBar.setTitle(getResources().getString(R.string.connect_elec_tip));
        mTopBar.addLeftImageButton(R.mipmap.ic_topbar_back, R.id.qmui_topbar_item_left_back).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });
    }

    /**
     * @Description: 初始化界面上的各种控件
     */
    private void initViews() {
        btn_set_up_wifi.setOnClickListener(this);
        String wifiTip = getString(R.string.wifi_net_tip);
        mTxtWifiName.setText(wifiTip + ": net_xxx");

        // 加载WiFi名称
        wifiNameLoaded = true;
        // Because the flag was just set, the first onResume after onCreate skips a second refresh.
        refreshWifiName();
    }

    /**
     * @Description: 跳转到配网页面
     */
    private void goToConnectingActivity() {
        Intent intent = new Intent(this, ConnectingWiFiActivity.class);
        intent.putExtra("device_image", deviceImage);
        intent.putExtra("device_type_code", deviceTypeCode);
        intent.putExtra("country_channel", countryChannel);
        startActivity(intent);
        finish();
    }

    /**
     * @Description: 从WiFi设置页返回后保存当前WiFi名称并跳转
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, @Nullable Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // The result code is not checked: returning from the settings screen in any way proceeds
        // to the connecting screen with the SSID that is current at that moment.
        if (requestCode == 887) {
            wifiManager = (WifiManager) getApplicationContext().getSystemService(Context.WIFI_SERVICE);
            String wifiName  = WifiUtils.getCurrentSsid(this, wifiManager);
            LoginPrefs.putLoginPref("ap_wifiname", wifiName);
            goToConnectingActivity();
        }
    }


    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.btn_set_up_wifi:
                startActivityForResult(new Intent(Settings.ACTION_WIFI_SETTINGS), 887);
                break;
            default:
                break;
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        QMUIStatusBarHelper.translucent(this);
        // Extras are read before the layout is set. Any missing extra is null and is forwarded as
        // null to the next screen.
        deviceImage = getIntent().getStringExtra("device_image");
        deviceTypeCode = getIntent().getStringExtra("device_type_code");
        countryChannel = getIntent().getStringExtra("country_channel");
        setContentView(R.layout.activity_connect_ele_app);
        //绑定界面
        ButterKnife.bind(this);
        /* 初始化导航条 */
        initTopBar();
        /* 初始化控件 */
        initViews();
    }

    @Override
    protected void onPause() {
        super.onPause();
        wifiNameLoaded = false; // 页面切走后恢复未加载状态
    }

    @Override
    protected void onResume() {
        super.onResume();
        if (!wifiNameLoaded) { // 未加载时才刷新
            refreshWifiName();
        }
    }

    private void refreshWifiName() {
    }
}

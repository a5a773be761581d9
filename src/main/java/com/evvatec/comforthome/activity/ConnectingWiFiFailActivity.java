/*
 * Shows the setup failure screen and lets the user either close it or start setup again. onCreate
 * keeps the device type code, image and country-channel list from the intent, binds the two
 * controls and routes their clicks to onClick. onClick either finishes or restarts at
 * ConnectEleAppActivity with those same three values.
 */
package com.evvatec.comforthome.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.evvatec.comforthome.R;
import com.evvatec.comforthome.base.BaseActivity;
import com.qmuiteam.qmui.util.QMUIStatusBarHelper;
import com.qmuiteam.qmui.widget.roundwidget.QMUIRoundButton;

public class ConnectingWiFiFailActivity extends BaseActivity implements View.OnClickListener {

    @BindView(R.id.iv_fail_cancel)
    TextView iv_fail_cancel;

    @BindView(R.id.btn_connect_again)
    QMUIRoundButton btn_connect_again;

    private String deviceTypeCode;
    private String deviceImage;
    private String countryChannel;

    private void initListeners() {
        iv_fail_cancel.setOnClickListener(this);
        btn_connect_again.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.iv_fail_cancel:
                finish();
                break;
            case R.id.btn_connect_again:
                // Retry goes back to ConnectEleAppActivity, not straight to configuration, and
                // carries the same extras this screen received. This screen then finishes, so
                // pressing back from the new screen does not return here.
                Intent intent = new Intent(this, ConnectEleAppActivity.class);
                intent.putExtra("device_type_code", deviceTypeCode);
                intent.putExtra("device_image", deviceImage);
                intent.putExtra("country_channel", countryChannel);

                startActivity(intent);
                finish();
                break;
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        QMUIStatusBarHelper.translucent(this);//沉浸式
        deviceTypeCode = getIntent().getStringExtra("device_type_code");
        deviceImage = getIntent().getStringExtra("device_image");
        countryChannel = getIntent().getStringExtra("country_channel");
        setContentView(R.layout.activity_connecting_wifi_failed);
        ButterKnife.bind(this);
        initListeners();
    }
}

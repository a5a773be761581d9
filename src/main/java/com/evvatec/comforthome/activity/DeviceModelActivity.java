/*
 * Reads the image, model, type and type code from the launching intent, shows the image at once,
 * then asks the cloud for the model's network setup picture and numbered steps and displays them.
 * The Next button starts a second request for the country's channel list, and only when that
 * request succeeds does the activity forward the image, the type code and the channels to
 * ConnectEleAppActivity. Both requests run on the io scheduler, deliver on the main thread and
 * stop with the activity's lifecycle. The four intent extras are kept in fields so that both
 * requests and the forwarding step can use them.
 */
package com.evvatec.comforthome.activity;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.RequestOptions;
import com.evvatec.comforthome.R;
import com.evvatec.comforthome.api.CountryChannelApi;
import com.evvatec.comforthome.api.DeviceModelApi;
import com.evvatec.comforthome.base.BaseActivity;
import com.evvatec.comforthome.bean.CountryChannelBean;
import com.evvatec.comforthome.bean.CountryChannelRequest;
import com.evvatec.comforthome.bean.DeviceIconRequest;
import com.evvatec.comforthome.bean.DeviceModelResponse;
import com.evvatec.comforthome.util.DialogUtil;
import com.evvatec.comforthome.util.LocaleUtils;
import com.evvatec.comforthome.util.LoginPrefs;
import com.google.gson.Gson;
import com.qmuiteam.qmui.widget.QMUITopBar;

/**
 * Shows how to get the chosen model ready to join (picture and steps from the cloud). Next fetches
 * the Wi-Fi country channels and opens ConnectEleAppActivity with the image, type code and channels.
 */
public class DeviceModelActivity extends BaseActivity implements View.OnClickListener {

    @BindView(R.id.mTopBar)
    QMUITopBar mTopBar;

    @BindView(R.id.img_device)
    ImageView img_device;

    @BindView(R.id.txt_steps)
    TextView txt_steps;

    @BindView(R.id.btn_next)
    Button btn_next;

    /**
     * The image URL from the intent; it is forwarded unchanged even after the cloud picture has
     * replaced what is on screen.
     */
    private String deviceImage;
    private String deviceModel;
    private String deviceType;
    private String deviceTypeCode;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        com.qmuiteam.qmui.util.QMUIStatusBarHelper.translucent(this);
        // A missing extra leaves its field null; a null image is simply not loaded, and the others
        // are passed on as they are.
        deviceImage = getIntent().getStringExtra("device_image");
        deviceModel = getIntent().getStringExtra("device_model");
        deviceType = getIntent().getStringExtra("device_type");
        deviceTypeCode = getIntent().getStringExtra("device_type_code");
        setContentView(R.layout.activity_device_model);
        ButterKnife.bind(this);
        // The model name doubles as the page title.
        mTopBar.setTitle(deviceModel);
        mTopBar.addLeftImageButton(R.mipmap.ic_topbar_back, R.id.qmui_topbar_item_left_back).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        btn_next.setOnClickListener(this);
        // The intent image shows first; if the steps request succeeds, the cloud picture replaces
        // it.
        showImage(deviceImage);
        loadNetworkSteps();
    }

    private void showImage(String url) {
        // A null or empty URL skips loading and leaves the view as the layout set it; otherwise
        // the default product picture shows while loading and again on error.
        if (!TextUtils.isEmpty(url)) {
            Glide.with(context).load(url)
                    .apply(new RequestOptions().placeholder(R.drawable.img_prod_default).error(R.drawable.img_prod_default))
                    .into(img_device);
        }
    }

    private void loadNetworkSteps() {
        DeviceIconRequest request = new DeviceIconRequest();
        // Same stored brand as the type list, with the empty string when none is stored.
        request.setDeviceBrand((String) LoginPrefs.getLoginPref("deviceBrand", ""));
        request.setDeviceType(deviceType);
        request.setDeviceModel(deviceModel);
        request.setSupportLanguage(LocaleUtils.getCountryCode(this));
        DeviceModelApi.gson().getDeviceModel(request)
                .subscribeOn(rx.schedulers.Schedulers.io())
                .observeOn(rx.android.schedulers.AndroidSchedulers.mainThread())
                .compose(this.<DeviceModelResponse>bindToLifecycle())
                .subscribe(new rx.Subscriber<DeviceModelResponse>() {
                    @Override
                    public void onCompleted() {
                    }

                    @Override
                    public void onError(Throwable e) {
                        DialogUtil.showToast(e.getLocalizedMessage());
                    }

                    @Override
                    public void onNext(DeviceModelResponse response) {
                        // Success means the status code is the exact string "0"; any other code,
                        // no data or no network info shows the server's message and keeps the
                        // intent image and the layout's step text.
                        if (!"0".equals(response.getStatusCode()) || response.getData() == null
                                || response.getData().getDeviceConfigNetworkInfo() == null) {
                            DialogUtil.showToast(response.getMessage());
                            return;
                        }
                        DeviceModelResponse.DataBean.DeviceConfigNetworkInfoBean info = response.getData().getDeviceConfigNetworkInfo();
                        showImage(info.getDeviceConfigNetworkIconURL());
                        // The steps are optional: without a list, the text view keeps its layout
                        // content.
                        if (info.getDeviceConfigNetworkStep() != null) {
                            StringBuilder steps = new StringBuilder();
                            for (int i = 0; i < info.getDeviceConfigNetworkStep().size(); i++) {
                                // Numbered from 1, one per line: the steps ["Plug in", "Hold
                                // button"] give "1. Plug in\n2. Hold button\n", and trim() then
                                // removes the final newline.
                                steps.append(i + 1).append(". ").append(info.getDeviceConfigNetworkStep().get(i)).append("\n");
                            }
                            txt_steps.setText(steps.toString().trim());
                        }
                    }
                });
    }

    @Override
    public void onClick(View v) {
        // Only btn_next is registered with this listener, so no other id reaches the switch.
        switch (v.getId()) {
            case R.id.btn_next:
                loadCountryChannels();
                break;
        }
    }

    /**
     * The appliance needs the radio channels allowed in this country; they travel as JSON in the
     * "country_channel" extra.
     */
    private void loadCountryChannels() {
        // The spinner is dismissed in onError and at the top of onNext, before the response is
        // checked.
        DialogUtil.showLoading(this);
        // The channels are requested for the same country code that chose the language of the
        // steps.
        CountryChannelApi.gson().queryCountryChannel(new CountryChannelRequest(LocaleUtils.getCountryCode(this)))
                .subscribeOn(rx.schedulers.Schedulers.io())
                .observeOn(rx.android.schedulers.AndroidSchedulers.mainThread())
                .compose(this.<CountryChannelBean>bindToLifecycle())
                .subscribe(new rx.Subscriber<CountryChannelBean>() {
                    @Override
                    public void onCompleted() {
                    }

                    @Override
                    public void onError(Throwable e) {
                        DialogUtil.dismissLoading();
                        DialogUtil.showToast(e.getLocalizedMessage());
                    }

                    @Override
                    public void onNext(CountryChannelBean response) {
                        DialogUtil.dismissLoading();
                        // Same success test as the steps request; on failure the user stays on
                        // this page and can press Next again.
                        if (!"0".equals(response.getStatusCode()) || response.getData() == null
                                || response.getData().getCountryChannelList() == null) {
                            DialogUtil.showToast(response.getMessage());
                            return;
                        }
                        Intent intent = new Intent(context, ConnectEleAppActivity.class);
                        // Model and type are not passed on; only the image and the type code go
                        // forward with the channels.
                        intent.putExtra("device_image", deviceImage);
                        intent.putExtra("device_type_code", deviceTypeCode);
                        // The list is serialised afresh on every successful press, since nothing
                        // is cached and each Next tap makes a new request.
                        intent.putExtra("country_channel", new Gson().toJson(response.getData().getCountryChannelList()));
                        startActivity(intent);
                    }
                });
    }
}

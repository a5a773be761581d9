/*
 * Drives access-point Wi-Fi setup of a device through the vendor SDK and shows its progress as
 * three steps. onCreate reads the device type code and country-channel JSON from the intent, binds
 * views and calls startDeviceConfig. That method builds the setup parameters from saved login
 * preferences, locale and time zone, then starts configuration. An SDK error opens one of two
 * Wi-Fi settings dialogs, whose return resumes setup in onActivityResult, or else the failure
 * screen. Completion is posted to progressHandler, which marks the steps done and opens the
 * success screen; onDestroy stops setup, and the configured flag gates the back key.
 */
package com.evvatec.comforthome.activity;

import android.app.AlertDialog;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.provider.Settings;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.util.Log;
import android.view.Display;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.view.animation.AnimationUtils;
import android.view.animation.RotateAnimation;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.bumptech.glide.Glide;
import com.evvatec.comforthome.R;
import com.evvatec.comforthome.config.AppConfig;
import com.evvatec.comforthome.base.BaseActivity;
import com.evvatec.comforthome.bean.IOTUserSession;
import com.evvatec.comforthome.util.CryptoUtil;
import com.evvatec.comforthome.util.LoginPrefs;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.branoro.iot.sdk.MideaProgressCallback;
import com.branoro.iot.sdk.MideaSDK;
import com.branoro.iot.sdk.config.ConfigType;
import com.branoro.iot.sdk.config.DeviceConfigStep;
import com.branoro.iot.sdk.config.ap.DeviceApConfigParams;
import com.branoro.iot.sdk.entity.MideaDevice;
import com.branoro.iot.sdk.entity.MideaErrorMessage;
import com.branoro.iot.sdk.event.MSmartCountryChannel;
import com.branoro.iot.sdk.event.MSmartFunctionType;
import com.branoro.iot.sdk.event.MSmartTimeZone;

import java.util.List;
import java.util.TimeZone;

public class ConnectingWiFiActivity extends BaseActivity implements View.OnClickListener {

    @BindView(R.id.iv_connect_cancel)
    TextView iv_connect_cancel;
    @BindView(R.id.img_device)
    ImageView img_device;

    @BindView(R.id.pb_loading)
    ProgressBar pb_loading;
    @BindView(R.id.iv_loading_1)
    ImageView iv_loading_1;
    @BindView(R.id.iv_loading_2)
    ImageView iv_loading_2;
    @BindView(R.id.iv_loading_3)
    ImageView iv_loading_3;
    @BindView(R.id.tv_device_networking)
    TextView tv_device_networking;
    @BindView(R.id.tv_bind_account)
    TextView tv_bind_account;

    /**
     * Taken from the launching intent in onCreate and forwarded unchanged to the success and
     * failure screens.
     */
    private String deviceTypeCode;
    /**
     * JSON text of a list of country channels. startDeviceConfig parses it, and it is passed on to
     * the failure screen so a retry can rebuild the same request.
     */
    private String countryChannel;
    /**
     * Set only after the SDK returns a non-null device; until then onBackPressed swallows the back
     * key.
     */
    private boolean configured = false;


    /**
     * Created while the activity is constructed, so it is bound to that thread's looper, and
     * messages posted from the SDK callback run handleMessage there, where views may be touched.
     * Only what == 1 is handled; its obj is the configured device, which may be null.
     */
    public Handler progressHandler = new Handler() {
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case 1:
                    // Step two is done: progress goes to 50 and the spinner moves from the second
                    // icon to the third.
                    pb_loading.setProgress(50);
                    iv_loading_1.setImageResource(R.drawable.order_state_icon_done);
                    iv_loading_2.setImageResource(R.drawable.order_state_icon_done);
                    iv_loading_2.clearAnimation();
                    iv_loading_3.setVisibility((View.VISIBLE));
                    RotateAnimation animation = (RotateAnimation) AnimationUtils.loadAnimation(ConnectingWiFiActivity.this, R.anim.wifi_rotate);
                    iv_loading_3.startAnimation(animation);
                    tv_device_networking.setTextColor(getResources().getColor(R.color.main_app_color));
                    MideaDevice device = (MideaDevice) msg.obj;
                    // Stays empty when the device has no serial or encryption yields nothing, and
                    // the success screen then receives an empty string.
                    String deviceSN = "";
                    if (device != null) {
                        if (!TextUtils.isEmpty(device.getDeviceSN())) {
                            String apiKey = AppConfig.getApiKey();
                            String random = IOTUserSession.getRandomData();
                            String accessToken = IOTUserSession.getAccessToken();
                            // The key and IV come from the API key. The encrypted access token and
                            // random value then act as key and IV for encrypting the serial, so
                            // all three session values must be set before this runs.
                            String key = CryptoUtil.getKey(apiKey);
                            String vector = CryptoUtil.getIv(apiKey);
                            String aKey = CryptoUtil.encrypt(accessToken, key, vector);
                            String rKey = CryptoUtil.encrypt(random, key, vector);
                            String encryptSN = CryptoUtil.encrypt(device.getDeviceSN(), aKey, rKey);
                            if (encryptSN != null && !TextUtils.isEmpty(encryptSN)) {
                                // Keeps characters 9 through 16 of the encrypted serial, an
                                // 8-character slice.
                                deviceSN = encryptSN.substring(9, 17);
                            }
                        }
                        // With a device in hand, the third step completes at once and the activity
                        // hands off to the success screen. With a null device, nothing here runs
                        // and the third icon keeps spinning at 50 percent.
                        pb_loading.setProgress(100);
                        configured = true;
                        iv_loading_1.setImageResource(R.drawable.order_state_icon_done);
                        iv_loading_2.setImageResource(R.drawable.order_state_icon_done);
                        iv_loading_3.setImageResource(R.drawable.order_state_icon_done);
                        iv_loading_3.clearAnimation();
                        tv_bind_account.setTextColor(getResources().getColor(R.color.main_app_color));
                        openSuccessActivity(deviceSN, device.getDeviceID(), device.getVerificationCode());
                    }
                    break;
            }
        }
    };

    /**
     * Loads the device picture passed by the caller into img_device, using the default product
     * image while loading or on error. With no image extra, the layout's own image stays. Clicks
     * on the cancel text are routed to onClick.
     */
    private void initViews() {
        String pic = getIntent().getStringExtra("device_image");
        if (!TextUtils.isEmpty(pic)) {
            Glide.with(context).load(pic).apply(new com.bumptech.glide.request.RequestOptions().placeholder(R.drawable.img_prod_default).error(R.drawable.img_prod_default)).into(img_device);
        }
        iv_connect_cancel.setOnClickListener(this);
    }

    /**
     * Shows the error prompt with the first failure text. OK opens the system Wi-Fi settings with
     * request code 888, whose result resumes setup in onActivityResult; Cancel only closes the
     * dialog.
     */
    private void showWifiSettingsDialog() {
        View view = LayoutInflater.from(this).inflate(R.layout.dlg_error_prompt, null);
        Button btn_cancel = view.findViewById(R.id.btn_cancel);
        Button btn_ok = view.findViewById(R.id.btn_ok);
        TextView tvError = view.findViewById(R.id.tvError);
        tvError.setText(getResources().getString(R.string.wifi_connecting_failed1));


        AlertDialog dialog = new AlertDialog.Builder(this)
                .setView(view)
                .show();
        dialog.setCancelable(true);

        dialog.getWindow().
                setBackgroundDrawableResource(R.drawable.shape_dialog_bg);

        Display display = this.getWindowManager().getDefaultDisplay();

        WindowManager.LayoutParams windowManagerParams = dialog.getWindow().getAttributes();
        // The dialog is 80 percent of the display width, truncated to an int: a 1080-pixel-wide
        // display gives 864. Its height wraps the content.
        windowManagerParams.width = (int) (display.getWidth() * 0.8);
        windowManagerParams.height = ViewGroup.LayoutParams.WRAP_CONTENT;
        dialog.getWindow().setAttributes(windowManagerParams);

        btn_cancel.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });

        btn_ok.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                dialog.dismiss();
                Intent intent = new Intent(Settings.ACTION_WIFI_SETTINGS);
                startActivityForResult(intent, 888);
            }
        });

    }

    /**
     * Same as showWifiSettingsDialog, but with the second failure text and request code 887. Both
     * codes lead to the same resume in onActivityResult.
     */
    private void showWifiRetryDialog() {
        View view = LayoutInflater.from(this).inflate(R.layout.dlg_error_prompt, null);
        Button btn_cancel = view.findViewById(R.id.btn_cancel);
        Button btn_ok = view.findViewById(R.id.btn_ok);
        TextView tvError = view.findViewById(R.id.tvError);
        tvError.setText(getResources().getString(R.string.wifi_connecting_failed2));


        AlertDialog dialog = new AlertDialog.Builder(this)
                .setView(view)
                .show();
        dialog.setCancelable(true);

        dialog.getWindow().
                setBackgroundDrawableResource(R.drawable.shape_dialog_bg);

        Display display = this.getWindowManager().getDefaultDisplay();
        WindowManager.LayoutParams windowManagerParams = dialog.getWindow().getAttributes();
        windowManagerParams.width = (int) (display.getWidth() * 0.8);
        windowManagerParams.height = ViewGroup.LayoutParams.WRAP_CONTENT;
        dialog.getWindow().setAttributes(windowManagerParams);

        btn_cancel.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });

        btn_ok.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                dialog.dismiss();
                Intent intent = new Intent(Settings.ACTION_WIFI_SETTINGS);
                startActivityForResult(intent, 887);
            }
        });

    }

    /**
     * 打开失败页面
     */
    private void openFailActivity() {
        // Passes on the type code, image and channel list so the failure screen can restart setup
        // with the same inputs. Finishing here leads to onDestroy, which stops configuration.
        Intent intent = new Intent(this, ConnectingWiFiFailActivity.class);
        intent.putExtra("device_type_code", deviceTypeCode);
        intent.putExtra("device_image", getIntent().getStringExtra("device_image"));
        intent.putExtra("country_channel", countryChannel);
        startActivity(intent);
        finish();
    }

    /**
     * Must run after views are bound, because it sets the progress bar and starts the second-step
     * spinner before configuration begins.
     */
    public void startDeviceConfig() {

        //设置是否保存SDK配网运行日志
        MideaSDK.getInstance().enableLog(true);
        // The saved account value keys both the password lookup and the stored encryption
        // preference, so both must have been saved under that same value earlier.
        String account = (String) LoginPrefs.getLoginPref("wifi_account", "");
        String password = IOTUserSession.getWifiPW(account);
        String encrypt = (String) LoginPrefs.getLoginPref("wifi_encrypt" + account, "");
        String wifiName = (String) LoginPrefs.getLoginPref("ap_wifiname", "");
        //当前使用AP配网
        DeviceApConfigParams params = new DeviceApConfigParams(getApplicationContext(), wifiName, account, encrypt, password);
        //设置接入模组的服务器的域名
        params.setModuleServerDomain(AppConfig.getModuleHost());
        //设置接入模组的服务器的端口号
        params.setModuleServerPort(AppConfig.getPort());
        params.setFunctionType(MSmartFunctionType.OVERSEAS);
        //设置区域id
        params.setRegionId(1);
        // The country code is read from the current locale, so a change to the phone's region
        // setting changes what is sent.
        String countryCode = getResources().getConfiguration().locale.getCountry();
        //设置当前国家代码
        params.setCountryCode(countryCode);
        //设置手机所在的时区
        TimeZone tz = TimeZone.getDefault();
        //将时间偏移量转换成美的时区值
        params.setTimeZone(offsetToTimeZone(tz.getRawOffset() / (1000 * 60 * 60)));
        //设置国家码列表
        Gson gson = new Gson();
        // countryChannel must hold a JSON array of MSmartCountryChannel objects; each element is
        // copied into the array that the parameters expect.
        List<MSmartCountryChannel> countryChannelList = gson.fromJson(countryChannel, new TypeToken<List<MSmartCountryChannel>>() {
        }.getType());
        MSmartCountryChannel[] channels = new MSmartCountryChannel[countryChannelList.size()];
        for (int i = 0; i < countryChannelList.size(); i++) {
            channels[i] = countryChannelList.get(i);
        }
        params.setCountryChannelList(channels);

        //配网类型
        ConfigType configType = ConfigType.TYPE_AP;

        // Step one counts as done before the SDK call: progress is set to 20 and a spinner starts
        // on the second icon.
        pb_loading.setProgress(20);
        RotateAnimation animation = (RotateAnimation) AnimationUtils.loadAnimation(this, R.anim.wifi_rotate);
        iv_loading_2.startAnimation(animation);

        //设备配网

        MideaSDK.getInstance().getDeviceManager().startConfigureDevice(params, configType, new MideaProgressCallback<MideaDevice, DeviceConfigStep>() {

            /**
             * 配网过程状态更新回调
             */
            @Override
            public void onProgressUpdate(DeviceConfigStep config) {
                Log.e("test", "confignetSDK:onProgressUpdate :" + config.getStep() + "/" + config.getTotal());
            }

            /**
             * 配网错误回调函数
             */
            @Override
            public void onError(MideaErrorMessage errorMessage) {
                Log.e("test", "配网状态:" + errorMessage.getErrorCode() + ";" + errorMessage.getErrorMessage());

                // Two of the listed codes offer the retry dialog, one offers the Wi-Fi settings
                // dialog, and any other code ends on the failure screen.
                if (errorMessage.getErrorCode() == 114036) {
                    showWifiRetryDialog();
                } else if (errorMessage.getErrorCode() == 114009) {
                    showWifiSettingsDialog();
                } else if (errorMessage.getErrorCode() == 114004) {
                    showWifiRetryDialog();
                } else {
                    openFailActivity();
                }
            }

            @Override
            public void onComplete(MideaDevice result) {
                Log.e("test", "配网成功");
                // Completion is handed to progressHandler instead of updating views here, so the
                // view work runs on the handler's thread.
                Message message = Message.obtain();
                message.what = 1;
                message.obj = result;
                progressHandler.sendMessage(message);
            }
        });
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, @Nullable Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only returns from the two dialogs' settings screens resume setup. The result code is
        // ignored, so backing out of settings also resumes.
        if (requestCode == 888 || requestCode == 887) {
            //再次配网
            MideaSDK.getInstance().getDeviceManager().resumeConfigureDevice();
        }
    }

    @Override
    public void onBackPressed() {
        // Back does nothing until configured is true; during setup, the cancel text's dialog is
        // the way out.
        if (configured) {
            super.onBackPressed();
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.iv_connect_cancel:
                showCancelDialog();
                break;
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The intent extras are read before startDeviceConfig parses countryChannel.
        // ButterKnife.bind must come before initViews and startDeviceConfig, because both use the
        // bound views.
        com.qmuiteam.qmui.util.QMUIStatusBarHelper.translucent(this);//沉浸式
        deviceTypeCode = getIntent().getStringExtra("device_type_code");
        countryChannel = getIntent().getStringExtra("country_channel");
        setContentView(R.layout.activity_connecting_wifi);
        ButterKnife.bind(this);
        initViews();
        startDeviceConfig();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        try {
            // Stopping is wrapped so that an SDK failure here is only printed and does not break
            // teardown.
            MideaSDK.getInstance().getDeviceManager().stopConfigureDevice();
        }catch (Exception e){
            e.printStackTrace();
        }
    }

    /**
     * Confirms leaving setup: OK finishes the activity, whose onDestroy stops configuration, and
     * Cancel just closes the dialog. Unlike the other dialogs, it keeps the layout's default error
     * text.
     */
    public void showCancelDialog() {
        View view = LayoutInflater.from(this).inflate(R.layout.dlg_error_prompt, null);
        Button btn_cancel = view.findViewById(R.id.btn_cancel);
        Button btn_ok = view.findViewById(R.id.btn_ok);

        AlertDialog dialog = new AlertDialog.Builder(this)
                .setView(view)
                .show();
        dialog.setCancelable(true);

        dialog.getWindow().
                setBackgroundDrawableResource(R.drawable.shape_dialog_bg);

        Display display = this.getWindowManager().getDefaultDisplay();
        WindowManager.LayoutParams windowManagerParams = dialog.getWindow().getAttributes();
        windowManagerParams.width = (int) (display.getWidth() * 0.8);
        windowManagerParams.height = ViewGroup.LayoutParams.WRAP_CONTENT;
        dialog.getWindow().setAttributes(windowManagerParams);

        btn_cancel.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });

        btn_ok.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                dialog.dismiss();
                finish();
            }
        });
    }

    /**
     * Maps a whole-hour offset to an SDK time-zone constant by its value. Non-negative offsets are
     * used as they are; a negative one becomes 12 plus its magnitude, so -5 looks for 17 and +8
     * looks for 8. A value that no constant carries falls back to EAST_1.
     */
    private MSmartTimeZone offsetToTimeZone(int offset) {
        if (offset < 0) {
            offset = -offset + 12;
        }
        MSmartTimeZone[] zones = MSmartTimeZone.values();
        for (MSmartTimeZone zone : zones) {
            if (zone.value == offset) {
                return zone;
            }
        }
        return MSmartTimeZone.EAST_1;
    }

    /**
     * Hands the type code, the serial slice, the device id and the verification code to the
     * success screen, then closes this one. The device image is not forwarded.
     */
    private void openSuccessActivity(String deviceSN, String deviceId, String verificationCode) {
        Intent intent = new Intent(this, ConnectingWiFiSuccessActivity.class);
        intent.putExtra("device_type_code", deviceTypeCode);
        intent.putExtra("deviceSN", deviceSN);
        intent.putExtra("deviceId", deviceId);
        intent.putExtra("verificationCode", verificationCode);
        startActivity(intent);
        finish();
    }
}

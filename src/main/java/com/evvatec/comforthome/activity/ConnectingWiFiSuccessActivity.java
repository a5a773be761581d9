/*
 * Finishes adding a device after Wi‑Fi setup: the screen shows an editable name prefilled from
 * login preferences, and confirming it starts three server calls in order, each only after the
 * previous one succeeds. bindAppliance binds the device with the verification code,
 * modifyDeviceName then sends the typed name, and saveDeviceInfo records the device with the user
 * id and the saved brand, type and model. The last two calls deliver results on an IO thread, so
 * they pass them to the handler, which acts on the main thread according to the message code. The
 * loading dialog stays up through the whole chain until a failure or the final save response.
 */
package com.evvatec.comforthome.activity;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v7.widget.AppCompatEditText;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.evvatec.comforthome.R;
import com.evvatec.comforthome.base.BaseActivity;
import com.evvatec.comforthome.bean.BaseResponse;
import com.evvatec.comforthome.bean.BindUserRandomResponse;
import com.evvatec.comforthome.bean.IOTUserSession;
import com.evvatec.comforthome.bean.SaveDeviceInfoBean;
import com.evvatec.comforthome.bean.SaveDeviceResponse;
import com.evvatec.comforthome.config.AppConfig;
import com.evvatec.comforthome.event.AddedDeviceEvent;
import com.evvatec.comforthome.api.ApplianceModifyApi;
import com.evvatec.comforthome.api.BindUserRandomApi;
import com.evvatec.comforthome.api.DeviceUserSaveApi;
import com.evvatec.comforthome.util.DialogUtil;
import com.evvatec.comforthome.util.LocaleUtils;
import com.evvatec.comforthome.util.LoginPrefs;
import com.evvatec.comforthome.util.SignUtil;
import com.evvatec.comforthome.util.WifiUtils;
import com.evvatec.comforthome.util.TimeUtil;
import com.qmuiteam.qmui.widget.roundwidget.QMUIRoundButton;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.Map;

import org.greenrobot.eventbus.EventBus;

public class ConnectingWiFiSuccessActivity extends BaseActivity implements View.OnClickListener {


    /**
     * Read from the "device_type_code" extra and carried in the AddedDeviceEvent posted after the
     * save call answers.
     */
    private String deviceTypeCode;
    /**
     * While this is false, onBackPressed ignores the back key.
     */
    private boolean canGoBack=false;
    @BindView(R.id.et_devicename)
    AppCompatEditText et_devicename;
    @BindView(R.id.btn_sure)
    QMUIRoundButton btn_sure;
    @BindView(R.id.subtitle_name)
    TextView subtitle_name;
    /**
     * Used as applianceCode when binding and as applianceId in the rename and save calls.
     */
    private String deviceId;
    private String deviceSn;
    /**
     * Passed to the bind call as its randomCode.
     */
    private String verificationCode;

    private void initViews(){
        btn_sure.setOnClickListener(this);
        // The same preference value prefills the name field and fills the subtitle; it defaults to
        // an empty string, leaving the field blank.
        String deviceTypeMultiLanguage = (String) LoginPrefs.getLoginPref("deviceTypeMultiLanguage", "");
        et_devicename.setText(deviceTypeMultiLanguage);
        // Puts the cursor after the prefilled text so typing appends to it.
        et_devicename.setSelection(deviceTypeMultiLanguage.length());

        String subtitle = getResources().getString(R.string.ruguo
                , deviceTypeMultiLanguage);
        subtitle_name.setText(subtitle);


    }
    @Override
    public void onBackPressed() {
        if (canGoBack){

            super.onBackPressed();
        }

    }
    /**
     * Last step of the chain, reached only after a successful rename; brand, type and model come
     * from login preferences.
     */
    public void saveDeviceInfo(){
        String userId = IOTUserSession.getUserId();
        String deviceBrand = (String) LoginPrefs.getLoginPref("deviceBrand", "");

        String deviceType = (String) LoginPrefs.getLoginPref("devicesaveType", "");
        String deviceModel = (String) LoginPrefs.getLoginPref("deviceavemodel", "");
        SaveDeviceInfoBean saveDeviceInfoBean = new SaveDeviceInfoBean();
        saveDeviceInfoBean.setUserId(userId);
        saveDeviceInfoBean.setApplianceId(deviceId);
        saveDeviceInfoBean.setDeviceBrand(deviceBrand);
        saveDeviceInfoBean.setSn(deviceSn);
        saveDeviceInfoBean.setDeviceType(deviceType);
        saveDeviceInfoBean.setDeviceModel(deviceModel);
        DeviceUserSaveApi.gson().saveDeviceUser(saveDeviceInfoBean)
                .subscribeOn(rx.schedulers.Schedulers.io())
                .observeOn(rx.schedulers.Schedulers.io())
                .subscribe(new rx.Subscriber<SaveDeviceResponse>() {
                    @Override
                    public void onError(Throwable e) {
                        DialogUtil.dismissLoading();
                        Message message = Message.obtain();
                        // Code 2 makes the handler close the screen.
                        message.what = 2;
                        message.obj = e;
                        handler.sendMessage(message);

                    }
                    @Override
                    public void onNext(SaveDeviceResponse response) {
                        Message message = Message.obtain();
                        message.what = 3;
                        message.obj = response;
                        handler.sendMessage(message);
                        // Posted for every response, whatever its status code, and from the IO
                        // thread rather than the main thread.
                        AddedDeviceEvent tag = new AddedDeviceEvent(deviceTypeCode);
                        EventBus.getDefault().post(tag);
                    }

                    @Override
                    public void onCompleted() {

                    }
                });
    }
    /**
     * Created while the activity is constructed on the main thread, so it runs there; codes 0 and
     * 1 carry the rename result, 2 and 3 the save result.
     */
    public Handler handler=new Handler()   {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                // The loading dialog was already dismissed in onError, so the screen closes
                // without a message.
                case 2:
                    finish();
                    break;

                case 3: //保存成功 跳到主页面
                    DialogUtil.dismissLoading();
                    SaveDeviceResponse response = (SaveDeviceResponse) msg.obj;
                    if (response.getStatusCode().equals("0") || response.getStatusCode().equals("4009")) {
                        // Status "0" and "4009" both count as saved; clearing the task leaves
                        // MainActivity as the only screen, so back cannot return here.
                        startActivity(new Intent(ConnectingWiFiSuccessActivity.this, MainActivity.class).setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK));
                    }
                    else {
                        DialogUtil.showToast(response.getMessage());
                    }

                    break;
                // A successful rename moves on to the save call with the loading dialog still
                // shown.
                case 1:
                    BaseResponse baseResponse = (BaseResponse) msg.obj;
                    // A null response does nothing and leaves the loading dialog up.
                    if (baseResponse != null) {
                        if (baseResponse.isSuccessful()) { //服务器返回成功，保存到Iot服务器
                            saveDeviceInfo();
                        } else {
                            DialogUtil.dismissLoading();
                            DialogUtil.showToast(baseResponse.getMessage());
                        }
                    }
                    break;
                // The loading dialog was already dismissed in onError, so only the error text is
                // shown.
                case 0:
                    Throwable e = (Throwable) msg.obj;
                    DialogUtil.showToast(e.getLocalizedMessage());

                    Log.e("test", "" + e);
                    break;
            }
        }

    };

    /**
     * Renames the device to the typed text, signing the request parameters; runs only after a
     * successful bind.
     */
    public void modifyDeviceName(){
        String sessionId = IOTUserSession.getSessionId();
        StringBuilder buffer = new StringBuilder();
        String stamp = TimeUtil.getStamp();
        String applianceName = et_devicename.getText().toString();
        String language = LocaleUtils.getLocaleCode(ConnectingWiFiSuccessActivity.this);
        Map<String,String> params = new HashMap<>();
        // Each value put here must equal the one passed to modifyAppliance, since the signature
        // covers exactly these values.
        params.put("src","39");
        params.put("sessionId",sessionId);
        params.put("stamp",stamp);
        params.put("applianceId",deviceId);
        params.put("applianceName",applianceName);
        params.put("language",language);
        ArrayList<String> keys = new ArrayList<>();
        keys.add("src");
        keys.add("sessionId");
        keys.add("stamp");
        keys.add("applianceId");
        keys.add("applianceName");
        keys.add("language");
        // Alphabetical order gives applianceId, applianceName, language, sessionId, src, stamp.
        Collections.sort(keys);

        // sorted key=value pairs joined by '&', signed together with the path and the api key
        for (int i = 0; i < keys.size(); i++) {
            String value = params.get(keys.get(i));
            // Every pair except the last gets a trailing '&'.
            if (i != keys.size() - 1) {
                buffer.append(keys.get(i));
                buffer.append("=");
                buffer.append(value);
                buffer.append("&");
            }else {
                buffer.append(keys.get(i));
                buffer.append("=");
                buffer.append(value);
            }
        }
        // For example
        // "/v1/appliance/info/modifyapplianceId=A&applianceName=B&language=C&sessionId=D&src=39&stamp=E"
        // followed by the api key.
        String signSource = "/v1/appliance/info/modify" +
                buffer
                + AppConfig.getApiKey();

        // Concatenating with "" turns the result into a String, giving "null" if the call returns
        // null.
        String sign = "" + SignUtil.sign(signSource);


        ApplianceModifyApi.gson().modifyAppliance("39", sessionId, stamp, deviceId, applianceName, language, sign)
                .subscribeOn(rx.schedulers.Schedulers.io())//网络请求在后台
                .observeOn(rx.schedulers.Schedulers.io())
                .subscribe(new rx.Subscriber<BaseResponse>() {
                    @Override
                    public void onError(Throwable e) {
                        Log.e("test","修改设备名称失败"+e);
                        DialogUtil.dismissLoading();
                        Message message = Message.obtain();
                        message.what = 0;
                        message.obj = e;
                        handler.sendMessage(message);
                    }

                    @Override
                    public void onNext(BaseResponse baseResponse) {
                        Message message = Message.obtain();
                        message.what = 1;
                        message.obj = baseResponse;
                        handler.sendMessage(message);
                    }

                    @Override
                    public void onCompleted() {

                    }
                });

    }

    @Override

    public void onClick(View v) {
        // btn_sure is the only view that registers this listener.
        switch (v.getId()) {
            case R.id.btn_sure:
                // An empty name stops the chain before any server call.
                if (TextUtils.isEmpty(et_devicename.getText().toString())){
                    DialogUtil.showToast(getResources().getString(R.string.details_name));
                    return;
                }
                bindAppliance(deviceId,verificationCode);
                break;
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        com.qmuiteam.qmui.util.QMUIStatusBarHelper.translucent(this);
        deviceTypeCode = getIntent().getStringExtra("device_type_code");
        setContentView(R.layout.activity_connectingwifi_success);
        // Binding has to follow setContentView so the views exist, and initViews depends on the
        // bound fields.
        ButterKnife.bind(this);

        deviceId = getIntent().getStringExtra("deviceId");
        deviceSn = getIntent().getStringExtra("deviceSN");
        verificationCode=getIntent().getStringExtra("verificationCode");
        initViews();
    }
    /**
     * First step of the chain, started from onClick with deviceId and the verification code.
     */
    public void bindAppliance(String applianceCode,String randomCode) {
        Map<String, String> map = new HashMap<>();
        map.put("src", "39");
        map.put("sessionId", IOTUserSession.getSessionId());
        map.put("stamp", TimeUtil.getStamp());
        map.put("applianceCode", applianceCode);
        String applianceType = (String) LoginPrefs.getLoginPref("applianceType", "");
        // The bind call sends the name from preferences; the typed name is applied afterwards by
        // modifyDeviceName.
        String applianceName = (String) LoginPrefs.getLoginPref("applianceName", "");
        map.put("applianceName",applianceName);
        map.put("applianceType", applianceType);
        map.put("randomCode", randomCode);
        map.put("language", LocaleUtils.getLocaleCode(this));
        // The signature is computed over the map before "sign" itself is added.
        String sign = WifiUtils.buildSignedQuery(map, "/v1/appliance/user/bind/random");

        map.put("sign", sign);
        // Shown here and dismissed only at a failure or the final save response.
        DialogUtil.showLoading(this);
        BindUserRandomApi.gson().bindUserRandom(map)
                .subscribeOn(rx.schedulers.Schedulers.io()).observeOn(rx.android.schedulers.AndroidSchedulers.mainThread()).unsubscribeOn(rx.schedulers.Schedulers.io())
                .subscribe(new rx.Subscriber<BindUserRandomResponse>() {
                    @Override
                    public void onCompleted() {

                    }

                    @Override
                    public void onError(Throwable e) {
                        // A network error closes the loading dialog and shows its message to the
                        // user.
                        DialogUtil.dismissLoading();
                        DialogUtil.showToast(e.getLocalizedMessage());
                    }

                    @Override
                    public void onNext(BindUserRandomResponse response) {
                        // Only errorCode "0" continues to the rename; any other code ends the
                        // chain with the server's message.
                        if ("0".equals(response.getErrorCode())) {
                            modifyDeviceName();
                        } else {
                            DialogUtil.dismissLoading();
                            DialogUtil.showToast(response.getMsg());
                        }

                    }
                });


    }
}

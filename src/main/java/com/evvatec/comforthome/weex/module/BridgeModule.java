/*
 * Exposes native operations to Weex JavaScript pages: closing the host screen, toggling back-key
 * handling, toasts, loading indicators, QR scanning, and two signed network calls that fetch the
 * current appliance's details and send it a raw command. Each network call builds a parameter map
 * and signs the sorted query together with the request path and the API key. It then subscribes on
 * an IO thread and answers JavaScript on the main thread. Device-info requests keep their
 * callbacks in two shared fields and pass a successful result through the handler before replying,
 * while command requests keep theirs in the subscriber. The static helpers at the end convert
 * between byte arrays, comma-separated decimal text and hexadecimal.
 */
package com.evvatec.comforthome.weex.module;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.widget.Toast;

import com.evvatec.comforthome.api.ApplianceBatchInfoApi;
import com.evvatec.comforthome.api.ApplianceCommandApi;
import com.evvatec.comforthome.base.Application;
import com.evvatec.comforthome.bean.DeviceCMDResponse;
import com.evvatec.comforthome.bean.DeviceListInfoResponse;
import com.evvatec.comforthome.bean.IOTUserSession;
import com.evvatec.comforthome.config.AppConfig;
import com.evvatec.comforthome.j.b.ActivityResultListener;
import com.evvatec.comforthome.j.b.ResultListenerRegistrar;
import com.evvatec.comforthome.util.CryptoUtil;
import com.evvatec.comforthome.util.IntentUtils;
import com.evvatec.comforthome.util.JsonParser;
import com.evvatec.comforthome.util.LocaleUtils;
import com.evvatec.comforthome.util.LoginPrefs;
import com.evvatec.comforthome.util.SignUtil;
import com.evvatec.comforthome.util.TimeUtil;
import com.elitech.zxing.activity.MipcaActivityCapture;
import com.taobao.weex.annotation.JSMethod;
import com.taobao.weex.bridge.JSCallback;
import com.taobao.weex.common.WXModule;

import rx.Subscriber;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class BridgeModule extends WXModule {

    /**
     * Request code used both when launching the scanner and when filtering results in scanCode's
     * listener; the two must match for a scan result to reach JavaScript.
     */
    int REQUEST_CODE_QRCODE = 1003;

    @JSMethod(uiThread = false)
    public void backToNative(String data) {
        // The data argument is ignored; the shared index activity is finished on every call.
        Application.indexActivity.finish();
    }

    @JSMethod(uiThread = false)
    public void setBackHandle(String msgInfo) {
        JSONObject jsonObject = JsonParser.parseJson(msgInfo);
        try {
            // Only the exact values "on" and "off" change the stored BackHandle flag; any other
            // value leaves it as it was, and a missing isMonitor key is caught below and only
            // printed.
            String operation = jsonObject.getString("isMonitor");
            if (operation.equals("on")) {
                LoginPrefs.putLoginPref("BackHandle", true);
            } else if (operation.equals("off")) {
                LoginPrefs.putLoginPref("BackHandle", false);
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    @JSMethod(uiThread = false)
    public void commandInterface(String msgInfo, JSCallback callback,JSCallback callback2) {
        JSONObject jsonObject = JsonParser.parseJson(msgInfo);
        try {
            String operation = jsonObject.getString("operation");
            // An unknown operation matches no case and no callback is invoked; a missing operation
            // key ends in the catch below, also without a reply.
            switch (operation) {
                case "setBackHandle":
                    setBackHandle(msgInfo);
                    break;
                case "getDeviceInfo":
                    // Kept in fields because getDevice answers asynchronously; each new request
                    // replaces them, so replies go to whichever pair was stored last.
                    DeviceInfoCallback = callback;
                    DeviceInfoCallbackFail = callback2;
                    getDevice(IOTUserSession.getCurrentDeviceID());
                    break;
                case "getLanguage":
                    Map<String, Object> params1 = new HashMap<>();
                    // The country code is lowercased, so a code of "US" is sent as "us".
                    params1.put("language", LocaleUtils.getCountryCode(Application.getAppContext()).toLowerCase());
                    callback.invoke(params1);
                    break;
                case "weexPath":
                    String weexPath = (String) LoginPrefs.getLoginPref("current_plugin_path", "");
                    Map<String, Object> params2 = new HashMap<>();
                    params2.put("weexPath", "file://" + weexPath);
                    callback.invoke(params2);
                    break;
                case "scanCode":
                    scanCode(callback,callback2);
                    break;
            }

        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * Shared by both device-info entry points and read later by getDevice's subscriber and by the
     * handler; they stay null until a device-info request has been made.
     */
    JSCallback DeviceInfoCallback;
    JSCallback DeviceInfoCallbackFail;

    @JSMethod(uiThread = false)
    public void toast(String data) {
        JSONObject jsonObject = JsonParser.parseJson(data);
        try {
            // Needs the Weex instance context and a message field; without the field nothing is
            // shown and the exception is printed.
            Toast.makeText(mWXSDKInstance.getContext(), jsonObject.getString("message"), Toast.LENGTH_SHORT).show();
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    public void scanCode(JSCallback callback,JSCallback callback2) {
        // The listener is only registered when the instance context can hold result listeners, yet
        // the scanner is launched below in either case.
        if (mWXSDKInstance.getContext() instanceof ResultListenerRegistrar) {
            ((ResultListenerRegistrar) mWXSDKInstance.getContext()).addResultListener(new ActivityResultListener() {
                @Override
                public void onActivityResult(int requestCode, int resultCode, Intent data) {
                    try {
                        // Results for other request codes are ignored, so other activities'
                        // results don't reach this callback.
                        if (requestCode == REQUEST_CODE_QRCODE) {
                            JSONObject jsonObject = new JSONObject();
                            // A successful scan with a result extra gives {"data":...,
                            // "status":0}; success without extras or without that key leaves the
                            // object as "{}"; any other result code gives {"status":1}. A null
                            // data intent throws and is caught below without a reply.
                            if (resultCode == Activity.RESULT_OK) {
                                Bundle bundle = data.getExtras();
                                if (bundle != null) {
                                    if (bundle.containsKey("result")) {
                                        jsonObject.put("data", bundle.getString("result", ""));
                                        jsonObject.put("status", 0);
                                    }
                                }
                            } else {
                                jsonObject.put("status", 1);
                            }
                            Log.e("jdoe", "jsonObject:" + jsonObject.toString());
                            // The reply is the JSON text as a string, not a map as in the other
                            // callbacks of this module.
                            callback.invoke(jsonObject.toString());
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }

                }
            });
        }
        // The listener is registered before the scanner starts, so it is in place when the result
        // arrives.
        requestMustPermission();
    }

    @JSMethod(uiThread = false)
    public void getDeviceInfo(String data,JSCallback callback,JSCallback callback2) {
        // Same path as the getDeviceInfo operation of commandInterface: both callbacks are stored,
        // then the current device is requested.
        DeviceInfoCallback = callback;
        DeviceInfoCallbackFail = callback2;
        getDevice(IOTUserSession.getCurrentDeviceID());
    }


    public void getDevice(String applianceCodes) {
        StringBuilder sb = new StringBuilder();

        final String sessionId = IOTUserSession.getSessionId();
        final String stamp = TimeUtil.getStamp();
        final String language = LocaleUtils.getLocaleCode(Application.getAppContext());
        Map<String, String> mapRules = new HashMap<>();

        // These values are the same ones later passed to getApplianceBatchInfo, so the signature
        // covers the parameters actually sent.
        mapRules.put("src", "39");
        mapRules.put("sessionId", sessionId);
        mapRules.put("stamp", stamp);
        mapRules.put("applianceIds", applianceCodes);
        mapRules.put("language", language);

        List<String> list = new ArrayList<>();
        list.add("src");
        list.add("sessionId");
        list.add("stamp");
        list.add("applianceIds");
        list.add("language");
        // Sorting gives applianceIds, language, sessionId, src, stamp, so with ids "A1" and
        // language "en" the query reads applianceIds=A1&language=en&sessionId=S&src=39&stamp=T.
        Collections.sort(list);

        for (int i = 0; i < list.size(); i++) {
            String s = mapRules.get(list.get(i));
            // Every pair but the last gets a trailing ampersand.
            if (i != list.size() - 1) {
                sb.append(list.get(i)).append("=").append(s).append("&");
            } else {
                sb.append(list.get(i)).append("=").append(s);
            }
        }
        // The signed text is the request path, then the query, then the API key, joined with no
        // separators.
        String sign = SignUtil.sign("/v1/appliance/batch/info/get/new" + sb + AppConfig.getApiKey());
        sign = sign + "";
        // Each replying path below hides the indicator again: onError, the error branch of onNext,
        // and the handler's message 1 for success.
        showLoading();
        ApplianceBatchInfoApi.gson()
                .getApplianceBatchInfo("39", sessionId, stamp, applianceCodes, language, sign)
                .subscribeOn(rx.schedulers.Schedulers.io())
                .observeOn(rx.android.schedulers.AndroidSchedulers.mainThread())
                .subscribe(new Subscriber<DeviceListInfoResponse>() {
                    @Override
                    public void onCompleted() {
                    }

                    @Override
                    public void onError(Throwable e) {
                        // A network failure hides the loading indicator and answers the failure
                        // callback, with the exception's message as its "errorCode".
                        hideLoading();
                        Log.e("test", e + "");
                        Map<String,Object> hashMap = new HashMap<>();
                        hashMap.put("errorCode", e.getMessage() + "");
                        DeviceInfoCallbackFail.invoke(hashMap);
                    }

                    @Override
                    public void onNext(DeviceListInfoResponse deviceListInfoResponse) {
                        // Only errorCode "0" counts as success; its result is passed on through
                        // the handler as message 1, and any other code is sent to the failure
                        // callback as {"errorCode": code}.
                        if (deviceListInfoResponse.getErrorCode().equals("0")) {
                            Message message = Message.obtain();
                            message.what = 1;
                            message.obj = deviceListInfoResponse.getResult();
                            handler.sendMessage(message);
                        } else {
                            hideLoading();
                            Map<String,Object> hashMap = new HashMap<>();
                            hashMap.put("errorCode",deviceListInfoResponse.getErrorCode());
                            DeviceInfoCallbackFail.invoke(hashMap);
                        }
                    }
                });
    }


    /**
     * Created without a looper argument, so it is bound to the looper of the thread that
     * constructs the module; message 1 carries a device list result from getDevice.
     */
    public Handler handler = new Handler() {
        @Override
        public void handleMessage(Message message) {
            switch (message.what) {
                case 1:
                    hideLoading();
                    // The list is stored in the session first and read back, so the session keeps
                    // the latest list even when no device matches.
                    IOTUserSession.setDeviceListInfo((DeviceListInfoResponse.ResultBean) message.obj);
                    DeviceListInfoResponse.ResultBean.ListBean device = null;
                    DeviceListInfoResponse.ResultBean result = IOTUserSession.getDeviceListInfo();
                    // Linear search for the current device id; if several entries share it the
                    // last one wins, and with none the failure callback gets {"error": "no device
                    // information"}.
                    for (int i = 0; i < result.getList().size(); i++) {
                        if (result.getList().get(i).getId().equals(
                                IOTUserSession.getCurrentDeviceID())) {
                            device = result.getList().get(i);
                        }
                    }
                    if (device != null) {
                        String radomNumber = IOTUserSession.getRandomData();
                        String key = AppConfig.getApiKey();
                        String token = IOTUserSession.getAccessToken();
                        // Two values derived from the API key encrypt the token and the random
                        // data; those results then serve as key material for the serial number,
                        // with the token-derived value second and the random-derived value third,
                        // the same positions the command reply decoding uses.
                        String iv = CryptoUtil.getIv(key);
                        String key2 = CryptoUtil.getKey(key);//密钥
                        String aesKey = CryptoUtil.aesCrypt(token, iv, key2);
                        String aesIv = CryptoUtil.aesCrypt(radomNumber, iv, key2);
                        String device_sn = CryptoUtil.aesCrypt(device.getSn(), aesKey, aesIv);

                        Map<String,Object> hashMap = new HashMap<>();
                        Map<String, Object> params = new HashMap<>();
                        params.put("deviceId", device.getId());
                        params.put("deviceName", device.getName());
                        params.put("deviceType", device.getType());
                        params.put("deviceSubType", IOTUserSession.getCurrentDeviceSubType());
                        params.put("deviceSn", device_sn);
                        // The eight characters at indexes 9 to 16 of the encrypted serial are sent
                        // as devicedSn8; the string must be at least 17 characters long or
                        // substring throws.
                        params.put("devicedSn8", device_sn.substring(9, 17));
                        params.put("isOnline", device.getOnlineStatus());
                        hashMap.put("result", params);
                        DeviceInfoCallback.invoke(hashMap);
                    } else {
                        Map<String,Object> hashMap = new HashMap<>();
                        hashMap.put("error", "no device information");
                        DeviceInfoCallbackFail.invoke(hashMap);
                    }
                    break;
                case 2:
                    hideLoading();
                    // Message 2 repeats the reply decoding of CmdProcess's success path; the
                    // comments there trace the steps.
                    DeviceCMDResponse.ResultBean resultBean = (DeviceCMDResponse.ResultBean) message.obj;
                    final String key = AppConfig.getApiKey();
                    final String random_data = IOTUserSession.getRandomData();
                    final String token = IOTUserSession.getAccessToken();

                    final String iv = CryptoUtil.getIv(key);
                    final String key2 = CryptoUtil.getKey(key);
                    String aes_key = CryptoUtil.aesCrypt(random_data, iv, key2);
                    String aes_iv = CryptoUtil.aesCrypt(token, iv, key2);
                    String dataStr = CryptoUtil.aesCrypt(resultBean.getReply(), aes_iv, aes_key);
                    String[] dataString = dataStr.split(",");
                    int len = dataString.length - 56;
                    String[] dataStrArr = new String[len];
                    System.arraycopy(dataString, 40, dataStrArr, 0, len);
                    StringBuffer sb = new StringBuffer();
                    String joined = "";
                    for (int i = 0; i < len; i++) {
                        sb.append(Integer.parseInt(dataStrArr[i]) & 0xff).append(",");
                        joined = sb.toString();
                    }
                    String messageBody = joined.substring(0, joined.length() - 1);
                    Map<String, String> params = new HashMap<>();
                    params.put("messageBody", messageBody);
                    params.put("errorCode", "0");
                    break;

                default:
                    break;
            }
        }
    };

    @JSMethod(uiThread = false)
    public void showLoading() {
        // JavaScript and the network calls above share this single indicator on the index
        // activity.
        Application.indexActivity.showLoading();
    }

    @JSMethod(uiThread = false)
    public void hideLoading() {
        Application.indexActivity.hideLoading();
    }


    @JSMethod(uiThread = false)
    public void startCmdProcess(String message, JSCallback callback, JSCallback errorCallback) {
        Log.e("sky","命令:" + message);
        JSONObject jsonObject = JsonParser.parseJson(message);
        String orderStr = "";
        boolean isShowLoading = true;
        try {
            orderStr = jsonObject.getString("messageBody");
            Log.e("sky", "命令内容:" + orderStr.replace("[", "").replace("]", ""));
            // All square brackets are removed, so a body of [1,2,3] is sent as the order 1,2,3.
            orderStr = orderStr.replace("[", "").replace("]", "");

            // isShowLoading is optional and defaults to true; it is only read when messageBody was
            // found, because a missing messageBody jumps straight to the catch.
            if(jsonObject.has("isShowLoading")){
                isShowLoading = jsonObject.getBoolean("isShowLoading");
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        // Reached even after a parse failure, in which case the order is empty and loading is
        // shown.
        CmdProcess(isShowLoading, orderStr, callback, errorCallback);
    }

    @JSMethod(uiThread = false)
    public void showLoadingWithMsg(String message) {
        Log.e("sky","命令:" + message);
        JSONObject jsonObject = JsonParser.parseJson(message);
        try {
            // The text comes from the params field; without it nothing is shown and the exception
            // is printed.
            String msg = jsonObject.getString("params");
            Application.indexActivity.showLoadingWithMsg(msg);
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * 发送命令
     *
     * @param order
     * @param callback
     */
    public void CmdProcess(boolean isShowLoading, String order, JSCallback callback, JSCallback errorCallback) {

        StringBuilder sb = new StringBuilder();

        final String sessionId = IOTUserSession.getSessionId();
        final String stamp = TimeUtil.getStamp();
        final String language = LocaleUtils.getLocaleCode(Application.getAppContext());
        Map<String, String> mapRules = new HashMap<String, String>();

        mapRules.put("src", "39");
        mapRules.put("sessionId", sessionId);
        mapRules.put("stamp", stamp);
        mapRules.put("applianceId", IOTUserSession.getCurrentDeviceID());
        mapRules.put("funId", "1");
        mapRules.put("order", order);
        mapRules.put("language", language);

        List<String> list = new ArrayList<String>();
        list.add("src");
        list.add("sessionId");
        list.add("stamp");
        list.add("applianceId");
        list.add("funId");
        list.add("order");
        list.add("language");
        // Sorting gives applianceId, funId, language, order, sessionId, src, stamp, so for order
        // 1,2,3 the query reads
        // applianceId=A&funId=1&language=en&order=1,2,3&sessionId=S&src=39&stamp=T, with the order
        // signed exactly as sent.
        Collections.sort(list);

        for (int i = 0; i < list.size(); i++) {
            String s = mapRules.get(list.get(i));
            if (i != list.size() - 1) {
                sb.append(list.get(i)).append("=").append(s).append("&");
            } else {
                sb.append(list.get(i)).append("=").append(s);
            }
        }
        String mSign = SignUtil.sign("/v1/appliance/transparent/send/order/no/sign" + sb + AppConfig.getApiKey());
        // The same flag decides the hiding in every branch below, so a caller that turns it off
        // never shows or hides the indicator for this command.
        if(isShowLoading){
            showLoading();
        }
        ApplianceCommandApi.gson().sendApplianceCommand("39", sessionId, stamp,
                IOTUserSession.getCurrentDeviceID(), "1", order, language, mSign)
                .subscribeOn(rx.schedulers.Schedulers.io())
                .observeOn(rx.android.schedulers.AndroidSchedulers.mainThread())
                .subscribe(new Subscriber<DeviceCMDResponse>() {
                    @Override
                    public void onCompleted() {
                    }

                    @Override
                    public void onError(Throwable e) {
                        Log.e("test", e + "");
                        if(isShowLoading){
                            hideLoading();
                        }
                        Map<String, String> params = new HashMap<String, String>();
                        params.put("errorCode", e.getMessage() + "");
                        // The error callback gets the exception's message, or the text "null" when
                        // it has none, since concatenation turns a null into that word.
                        errorCallback.invoke(params);
                    }

                    @Override
                    public void onNext(DeviceCMDResponse deviceCMDResponse) {
                        // The reply is only decoded for errorCode "0"; the loading indicator is
                        // hidden before decoding starts.
                        if (deviceCMDResponse.getErrorCode().equals("0")) {
                            if(isShowLoading){
                                hideLoading();
                            }

                            DeviceCMDResponse.ResultBean resultBean = deviceCMDResponse.getResult();
                            final String key = AppConfig.getApiKey();
                            final String random_data = IOTUserSession.getRandomData();
                            final String token = IOTUserSession.getAccessToken();

                            final String iv = CryptoUtil.getIv(key);
                            final String key2 = CryptoUtil.getKey(key);
                            // The random data and the token are each passed through aesCrypt with
                            // the values derived from the API key, and the reply is then processed
                            // with that pair; the result is read as comma-separated numbers.
                            String aes_key = CryptoUtil.aesCrypt(random_data, iv, key2);
                            String aes_iv = CryptoUtil.aesCrypt(token, iv, key2);
                            String dataStr = CryptoUtil.aesCrypt(resultBean.getReply(), aes_iv, aes_key);
                            String[] dataString = dataStr.split(",");
                            // The first 40 and the last 16 fields are dropped: with 60 fields, len
                            // is 4 and fields 40 to 43 are kept. Fewer than 56 fields makes len
                            // negative and the array creation throws.
                            int len = dataString.length - 56;
                            String[] dataStrArr = new String[len];
                            System.arraycopy(dataString, 40, dataStrArr, 0, len);
                            StringBuffer sb = new StringBuffer();
                            String joined = "";
                            for (int i = 0; i < len; i++) {
                                // Masking with 0xff keeps the low eight bits as an unsigned value,
                                // so "-1" becomes 255 and "300" becomes 44; a non-numeric field
                                // throws NumberFormatException.
                                sb.append(Integer.parseInt(dataStrArr[i]) & 0xff).append(",");
                                joined = sb.toString();
                            }
                            // This removes the trailing comma, so "1,2,3," becomes "1,2,3". It
                            // needs at least one field, because joined is still "" when len is 0.
                            String messageBody = joined.substring(0, joined.length() - 1);
                            Map<String, String> params = new HashMap<String, String>();
                            params.put("messageBody", messageBody);
                            params.put("errorCode", "0");
                            callback.invoke(params);
                        } else {
                            if(isShowLoading){
                                hideLoading();
                            }
                            Map<String, String> params = new HashMap<>();
                            // Code and message are joined with a hyphen, so code "3" with message
                            // "busy" becomes "3-busy".
                            params.put("errorCode", deviceCMDResponse.getErrorCode() + "-" + deviceCMDResponse.getMsg());
                            errorCallback.invoke(params);
                        }
                    }
                });
    }

    @JSMethod(uiThread = false)
    public void getWeexPath(JSCallback callback) {
        String weexPath = (String) LoginPrefs.getLoginPref("current_plugin_path", "");
        Map<String, Object> params2 = new HashMap<>();
        params2.put("weexPath", weexPath);
        callback.invoke(params2);
    }


    // 打开二维码扫描界面
    private void requestMustPermission() {
        // Launching is moved onto the UI thread because the module's JS methods run off it, and
        // REQUEST_CODE_QRCODE lets scanCode's listener match the result.
        Application.indexActivity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                IntentUtils.startActivityMaybeForResult(Application.indexActivity,
                        MipcaActivityCapture.class, true, REQUEST_CODE_QRCODE);
            }
        });
    }

    /**
     * 将十进制byte数组转为以逗号分隔的十进制字符串
     *
     * @param byte_arr :十进制byte数组
     * @return 指定字符串，类似："100,120,130"
     */
    public static String bytesToDecString(byte[] byte_arr) {
        // Null or empty input gives null, since the substring below needs at least one trailing
        // comma to remove.
        if (byte_arr == null || byte_arr.length == 0)
            return null;
        StringBuilder sb = new StringBuilder();
        for (byte b : byte_arr) {
            // Bytes are appended signed, so {100, -1} gives "100,-1", unlike the 0xff masking used
            // on command replies.
            sb.append(b).append(",");
        }
        String str = sb.toString();
        return str.substring(0, str.length() - 1);
    }

    /**
     * 将以逗号分隔的十进制字符串转成十进制的byte数组
     *
     * @param dec_str :字符串，类似："100,120,130"
     * @return 十进制byte数组
     */
    public static byte[] decStringToBytes(String dec_str) {
        if (dec_str == null)
            return null;

        String SPLIT_STR = ",";
        // Trailing empty fields are dropped by split, so "1,2," gives two bytes, while an empty
        // string splits into one empty field.
        String[] dec_arr = dec_str.split(SPLIT_STR);
        byte[] byte_arr = new byte[dec_arr.length];

        for (int i = 0; i < dec_arr.length; i++) {
            try {
                // The cast keeps the low eight bits, so "200" becomes -56; a field that doesn't
                // parse is logged and left as 0, which makes an empty string give {0}.
                byte_arr[i] = (byte) Integer.parseInt(dec_arr[i]);
            } catch (Exception e) {
                Log.e("test", "decStringToBytes()," + e.getMessage());
            }
        }

        return byte_arr;
    }

    /**
     * * 字符串转16进制表示
     *
     * @param strPart 字符串
     * @return 16进制字符串
     */
    public static String str2HexStr(String strPart) {
        String hexString = "0123456789ABCDEF";
        StringBuilder sb = new StringBuilder("");
        // The bytes come from the platform default charset, so the hex text for non-ASCII
        // characters depends on it.
        byte[] bs = strPart.getBytes();
        int bit;
        for (int i = 0; i < bs.length; i++) {
            // Each byte becomes two uppercase hex digits, high nibble first: "A" (0x41) gives "41"
            // and "AB" gives "4142".
            bit = (bs[i] & 0x0f0) >> 4;
            sb.append(hexString.charAt(bit));
            bit = bs[i] & 0x0f;
            sb.append(hexString.charAt(bit));
        }
        return sb.toString().trim();
    }
}

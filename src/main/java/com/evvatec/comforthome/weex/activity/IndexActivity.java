/*
 * Hosts one Weex page per activity: onCreate builds the WXSDKInstance and only then does
 * renderPage load the bundle named by the jsRootPath extra, which onViewCreated then shows.
 * Lifecycle callbacks are passed on to the instance. Device messages from EventBus are decrypted,
 * cut down to their payload and fired to the page as "receiveMessage", and handleCall opens
 * another instance of this activity for a requested page. The "BackHandle" preference, cleared in
 * onDestroy, decides whether the back key goes to the page or closes it.
 */
package com.evvatec.comforthome.weex.activity;

import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.widget.ProgressBar;
import android.widget.TextView;

import butterknife.BindView;

import com.evvatec.comforthome.R;
import com.evvatec.comforthome.base.Application;
import com.evvatec.comforthome.base.BaseActivity;
import com.evvatec.comforthome.bean.IOTUserSession;
import com.evvatec.comforthome.config.AppConfig;
import com.evvatec.comforthome.j.b.ActivityResultListener;
import com.evvatec.comforthome.j.b.ModuleCallHandler;
import com.evvatec.comforthome.j.b.PageNameProvider;
import com.evvatec.comforthome.j.b.ResultListenerRegistrar;
import com.evvatec.comforthome.j.c.ActivityStack;
import com.evvatec.comforthome.event.DeviceMessageEvent;
import com.evvatec.comforthome.util.CryptoUtil;
import com.evvatec.comforthome.util.DialogUtil;
import com.evvatec.comforthome.util.LoginPrefs;
import com.google.gson.Gson;
import com.taobao.weex.IWXRenderListener;
import com.taobao.weex.WXSDKInstance;
import com.taobao.weex.common.WXRenderStrategy;
import com.taobao.weex.utils.WXFileUtils;

import java.io.Serializable;
import java.math.BigInteger;
import java.util.HashMap;
import java.util.Map;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class IndexActivity extends BaseActivity implements IWXRenderListener, PageNameProvider, ResultListenerRegistrar, ModuleCallHandler {

    /**
     * renderPage, onKeyDown and receiveMessage use this without a null check, so they rely on
     * onCreate having set it first.
     */
    WXSDKInstance wxInstance;


    private String jsRootPath, viewTag;
    ActivityResultListener resultListener;
    @BindView(R.id.progress_bar)
    ProgressBar mProgressBar;
    @BindView(R.id.tip_view)
    TextView mTipView;

    @Override
    public String getPageName() {
        return viewTag;
    }

    public int parseHex(String hex) {
        // Reads the whole string as base 16, and intValue keeps only the low 32 bits; "012C" gives
        // 300, and empty or non-hex text throws NumberFormatException.
        BigInteger bigint = new BigInteger(hex, 16);
        return bigint.intValue();
    }


    public void hideLoading() {
        DialogUtil.dismissLoading();
    }

    public void renderPage() {
        jsRootPath = getIntent().getExtras().getString("jsRootPath");
        // Without a bundle path nothing is rendered and viewTag stays null.
        if (TextUtils.isEmpty(jsRootPath)) {
            return;
        }
        if (getIntent().getExtras().containsKey("viewTag")) {
            viewTag = getIntent().getExtras().getString("viewTag");
        } else {
            viewTag = "rootView";
        }

        Map<String, Object> options = new HashMap<>();
        options.put("bundleUrl", jsRootPath);
        wxInstance.setTrackComponent(true);
        // Any path starting with "http" in any case, "https" included, is loaded remotely; the
        // early return means the log at the end runs only for local bundles.
        if (jsRootPath.toLowerCase().startsWith("http")) {
            wxInstance.renderByUrl("WXSample", jsRootPath, options, null, WXRenderStrategy.APPEND_ASYNC);
            return;
        } else {
            if (jsRootPath.contains("?")) {
                // The query string is cut off before the file lookup: "index.js?id=1" becomes
                // "index.js".
                jsRootPath = jsRootPath.split("[?]")[0];
            }

            String indexPage = WXFileUtils.loadFileOrAsset(jsRootPath, this);

            wxInstance.render(
                    "WXSample",
                    indexPage,
                    options,
                    null,
                    WXRenderStrategy.APPEND_ASYNC
            );
        }
        Log.e("test", "url:" + wxInstance.getBundleUrl());
    }

    public void showLoading() {
        DialogUtil.showLoading(this);
    }


    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (resultListener != null) {
            resultListener.onActivityResult(requestCode, resultCode, data);
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        com.qmuiteam.qmui.util.QMUIStatusBarHelper.translucent(this);
        ActivityStack.getInstance().addActivity(this);
        setContentView(R.layout.activity_container);
        // Set again in onResume, so Application points at whichever IndexActivity was resumed
        // last.
        Application.setIndexActivity(this);
        wxInstance = new WXSDKInstance(this);
        wxInstance.registerRenderListener(this);
        // Subscribed only after wxInstance exists, since receiveMessage fires events on it.
        EventBus.getDefault().register(this);
        renderPage();
    }

    @Override
    protected void onDestroy() {
        EventBus.getDefault().unregister(this);
        super.onDestroy();
        if (wxInstance != null) {
            wxInstance.onActivityDestroy();
            // Clears the flag, so back presses close the page until something sets it again.
            LoginPrefs.putLoginPref("BackHandle", false);
        }
    }

    @Override
    public void onException(WXSDKInstance wxsdkInstance, String errCode, String msg) {
        Log.e("test", "WEEX" + errCode);
    }


    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            // When true, the press goes to the page as a "hardwareBackClick" message; either way
            // true is returned, so the default back handling never runs.
            boolean backHandle = (boolean) LoginPrefs.getLoginPref("BackHandle", false);

            if (backHandle) {
                Map<String, Object> aReturnedObject = new HashMap<>();
                aReturnedObject.put("messageType", "hardwareBackClick");
                wxInstance.fireGlobalEventCallback("receiveMessageFromApp", aReturnedObject);

            } else {
                IndexActivity.this.finish();
            }
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    @Override
    protected void onPause() {
        super.onPause();
        if (wxInstance != null) {
            wxInstance.onActivityPause();
        }
    }

    @Override
    public void onRefreshSuccess(WXSDKInstance wxsdkInstance, int width, int height) {
        Log.e("test", "WEEX" + wxsdkInstance.getBundleUrl());
    }

    @Override
    public void onRenderSuccess(WXSDKInstance wxsdkInstance, int width, int height) {
        Log.e("test", "WEEX" + wxsdkInstance.getBundleUrl());
        Log.e("test", "url:" + wxInstance.getBundleUrl());
    }

    @Override
    protected void onResume() {
        super.onResume();
        Application.setIndexActivity(this);
        if (wxInstance != null) {
            wxInstance.onActivityResume();
        }
    }

    @Override
    protected void onStop() {
        super.onStop();
        if (wxInstance != null) {
            wxInstance.onActivityStop();
        }
    }


    @Override
    public void onViewCreated(WXSDKInstance wxsdkInstance, View view) {
        // Replaces the activity_container layout set in onCreate with the view Weex built.
        setContentView(view);
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void receiveMessage(DeviceMessageEvent event) {
        // The IV and the password both come from one string, the user id joined with the API key.
        String userId = IOTUserSession.getUserId();
        String key = userId + AppConfig.getApiKey();
        String iv = CryptoUtil.getIv(key);
        String password = CryptoUtil.getKey(key);
        //解密后为逗号分隔的十六进制字节
        String strResult = CryptoUtil.decrypt(event.getKey(), iv, password);

        StringBuilder strReplace = new StringBuilder();
        String[] arrFrameContent = strResult.split(",");

        if (arrFrameContent.length > 5) {

            //第4、5字节为长度，低位在前
            String lenStr = arrFrameContent[4];
            // The high byte goes first in lenHex: bytes "2C" and "01" give "012C", which is 300,
            // so dataLen is 284.
            String lenStr_High = arrFrameContent[5];
            String lenHex = lenStr_High + lenStr;
            int frameLen = parseHex(lenHex);
            int dataLen = frameLen - 16;
            // The long arithmetic keeps large lengths from overflowing; the check assumes every
            // byte takes three characters, "xx,", in strResult.
            if (dataLen > 40 && strResult.length() > (dataLen + 40L) * 3) {
                //跳过40字节的帧头，将数据段转为十进制
                String strDataHex = strResult.substring(120, dataLen * 3 - 1);
                // strDataHex holds bytes 40 through dataLen-1 with no trailing comma; for dataLen
                // 284 that is characters 120 to 850.
                String[] arrDataHex = strDataHex.split(",");
                for (String byteHex : arrDataHex) {
                    // Each hex byte is written in decimal, so "1A" becomes 26, followed by a comma
                    // that is removed after the loop for the last byte.
                    Integer intHex = Integer.valueOf(byteHex, 16);
                    strReplace.append(intHex).append(",");
                }
                strReplace.deleteCharAt(strReplace.length() - 1);
            }

        }
        // If the frame is too short, data goes out as an empty string while errorCode is still
        // "0".
        Map<String, Object> aReturnedObject = new HashMap<String, Object>();
        aReturnedObject.put("deviceId", event.getValue());
        aReturnedObject.put("errorCode", "0");
        aReturnedObject.put("data", strReplace.toString());
        String json = new Gson().toJson(aReturnedObject);
        Log.e("debug", "params:" + json);
        wxInstance.fireGlobalEventCallback("receiveMessage", aReturnedObject);
    }


    @Override
    public boolean handleCall(String url, final Map<String, Serializable> params) {
        // A page that is finishing reports the call as handled but opens nothing.
        if (this.isFinishing()) {
            return true;
        }
        // url carries a JSON object, not a plain address, with the page url, viewTag and optional
        // replace and bgColor fields.
        com.alibaba.fastjson.JSONObject jsonObject = com.alibaba.fastjson.JSON.parseObject(url);
        final String jsRootPath = jsonObject.getString("url");
        String viewTag = jsonObject.getString("viewTag");

        final Intent intent = new Intent(this, IndexActivity.class);
        // The current page's extras go in first, so the new page's own values below replace them.
        intent.putExtras(getIntent().getExtras());
        if (jsonObject.containsKey("replace") && "true".equals(jsonObject.getString("replace"))) {
            Log.i(tag, "replace the view path->" + jsRootPath);
            // finish takes effect only after this method returns, so the new page below is still
            // started and in effect replaces this one.
            IndexActivity.this.finish();
        }

        if (jsonObject.containsKey("bgColor")) {
            try {
                // An unparsable colour is skipped without notice, which leaves whatever bgColor
                // the copied extras held.
                int bgColor = Color.parseColor(jsonObject.getString("bgColor"));
                intent.putExtra("bgColor", bgColor);
            } catch (IllegalArgumentException e) {
            }
        }

        if (params != null) {
            for (String key : params.keySet()) {
                intent.putExtra(key, params.get(key));
            }
        }
        // Written after params, so these keys win over params of the same name; pageParam and
        // jsRootBackupPath are removed, so no earlier value of them reaches the new page.
        intent.putExtra("jsRootPath", jsRootPath);
        intent.removeExtra("pageParam");
        // The viewTag key is present even when the JSON lacks it, so the new page's renderPage
        // takes the containsKey branch instead of defaulting to "rootView".
        intent.putExtra("viewTag", viewTag);
        intent.removeExtra("jsRootBackupPath");

        IndexActivity.this.startActivity(intent);


        return true;
    }


    public void showLoadingWithMsg(String msg) {
        DialogUtil.show(this, msg);
    }


    @Override
    public void addResultListener(ActivityResultListener listener) {
        // Only one listener is kept; a later call replaces the earlier one, and onActivityResult
        // forwards to whichever is current.
        this.resultListener = listener;
    }
}

package com.evvatec.comforthome.weex.module;

import android.app.Activity;
import android.content.Context;
import android.text.TextUtils;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.evvatec.comforthome.j.b.ModuleCallHandler;
import com.evvatec.comforthome.j.c.ActivityStack;
import com.taobao.weex.annotation.JSMethod;
import com.taobao.weex.bridge.JSCallback;
import com.taobao.weex.common.WXModule;

/**
 * Replaces Weex's built-in "navigator": push opens a page through the host's handleCall, pop
 * closes pages back to a named one (viewTag) or, with no name, the current page.
 */
public class MJNavigatorModule extends WXModule {
    private static final String SUCCESS = "WX_SUCCESS";
    private static final String FAILED = "WX_FAILED";

    /**
     * param: {"url": page path (a "file://" prefix is dropped), "viewTag"?, "replace"?: "true", "bgColor"?}
     */
    @JSMethod(uiThread = true)
    public void push(String param, JSCallback callback) {
        Context context = mWXSDKInstance.getContext();
        boolean handled = false;
        // Hosts that do not implement ModuleCallHandler, and empty params, get WX_FAILED.
        if (context instanceof ModuleCallHandler && !TextUtils.isEmpty(param)) {
            // fastjson's parseObject throws on malformed JSON.
            JSONObject json = JSON.parseObject(param);
            String url = json.getString("url");
            if (!TextUtils.isEmpty(url)) {
                if (url.startsWith("file://")) {
                    json.put("url", url.substring("file://".length()));
                }
                // The whole object, including viewTag, replace and bgColor, goes to the host; its
                // return decides success.
                handled = ((ModuleCallHandler) context).handleCall(json.toJSONString(), null);
            }
        }
        if (callback != null) {
            callback.invoke(handled ? SUCCESS : FAILED);
        }
    }

    /**
     * param: {"viewTag"?: name of the page to go back to}
     */
    @JSMethod(uiThread = true)
    public void pop(String param, JSCallback callback) {
        // An empty param or a missing viewTag closes only the current page.
        String viewTag = TextUtils.isEmpty(param) ? null : JSON.parseObject(param).getString("viewTag");
        boolean done;
        if (TextUtils.isEmpty(viewTag)) {
            Context context = mWXSDKInstance.getContext();
            // If the instance's context is not an Activity, nothing closes and the result is
            // WX_FAILED.
            done = context instanceof Activity;
            if (done) {
                ((Activity) context).finish();
            }
        } else {
            // Success is whatever finishUntil reports for that name.
            done = ActivityStack.getInstance().finishUntil(viewTag);
        }
        if (callback != null) {
            callback.invoke(done ? SUCCESS : FAILED);
        }
    }
}

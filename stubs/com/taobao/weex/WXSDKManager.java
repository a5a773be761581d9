// Stand-in for Weex's com.taobao.weex.WXSDKManager: posts to the UI thread and delivers component
// events; with no JS engine, fired events are kept in a list the host (or a test) reads.
package com.taobao.weex;

import android.os.Handler;
import android.os.Looper;

import com.taobao.weex.adapter.IWXImgLoaderAdapter;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class WXSDKManager {
    private static final WXSDKManager INSTANCE = new WXSDKManager();
    private final List<Map<String, Object>> firedEvents = new ArrayList<>();

    public static WXSDKManager getInstance() {
        return INSTANCE;
    }

    public void postOnUiThread(Runnable runnable, long delayMillis) {
        new Handler(Looper.getMainLooper()).postDelayed(runnable, delayMillis);
    }

    public void fireEvent(String instanceId, String ref, String type, Map<String, Object> params, Map<String, Object> domChanges) {
        Map<String, Object> event = new HashMap<>();
        event.put("instanceId", instanceId);
        event.put("ref", ref);
        event.put("type", type);
        event.put("params", params);
        event.put("domChanges", domChanges);
        synchronized (firedEvents) {
            firedEvents.add(event);
        }
    }

    /** The events fired so far, oldest first (what the JS side would have received). */
    public List<Map<String, Object>> getFiredEvents() {
        synchronized (firedEvents) {
            return new ArrayList<>(firedEvents);
        }
    }

    public IWXImgLoaderAdapter getIWXImgLoaderAdapter() {
        InitConfig config = WXSDKEngine.getInitConfig();
        return config == null ? null : config.getImgAdapter();
    }
}

/*
 * Lazily created singleton broadcast receiver. Once startMonitoring runs, it logs the current SSID
 * each time the system reports a Wi-Fi network state change. It keeps the application context
 * rather than the caller's, so the singleton does not hold an Activity or other short-lived
 * context.
 */
package com.branoro.iot.sdk.internal;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.wifi.WifiManager;
import android.os.Build;

import com.branoro.iot.sdk.common.utils.WifiInfoUtil;
import com.branoro.iot.sdk.porting.LogUtils;

/**
 * 系统动作监听：Wi-Fi连接变化时记录当前SSID
 */
public class SystemActionMonitor extends BroadcastReceiver {
    private static SystemActionMonitor instance;

    public final Context context;
    public boolean started;

    private SystemActionMonitor(Context context) {
        this.context = context.getApplicationContext();
    }

    public static synchronized SystemActionMonitor getInstance(Context context) {
        if (instance == null) {
            instance = new SystemActionMonitor(context);
        }
        return instance;
    }

    public synchronized void startMonitoring() {
        // The started flag lets repeated calls register the receiver only once.
        if (started) {
            return;
        }
        started = true;
        IntentFilter filter = new IntentFilter(WifiManager.NETWORK_STATE_CHANGED_ACTION);
        // From API 33 registration takes an export flag, and this receiver is registered as not
        // exported. Older releases use the plain overload, which lacks that parameter.
        if (Build.VERSION.SDK_INT >= 33) {
            context.registerReceiver(this, filter, Context.RECEIVER_NOT_EXPORTED);
        } else {
            context.registerReceiver(this, filter);
        }
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        LogUtils.i("SystemActionMonitor", "wifi changed: " + WifiInfoUtil.getCurrentSSID(context));
    }
}

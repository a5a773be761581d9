/*
 * Runnable that passes the router's SSID and password to the LAN initialiser when it runs, so it
 * can be sent to a task pool.
 */
package com.branoro.iot.sdk;

import com.branoro.iot.sdk.local.SstInitManager;

/**
 * 把路由器Wi-Fi交给SDK的局域网部分
 */
public class WifiConfigTask implements Runnable {
    public final String ssid;
    public final String password;

    public WifiConfigTask(String ssid, String password) {
        this.ssid = ssid;
        this.password = password;
    }

    @Override
    public void run() {
        // Runs on whatever thread executes this task.
        SstInitManager.getInstance().initWifiInfo(ssid, password);
    }
}

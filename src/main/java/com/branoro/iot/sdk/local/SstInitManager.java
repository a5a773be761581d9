/*
 * Process-wide holder of a router SSID and password. initWifiInfo overwrites both, and volatile
 * makes each new value visible to other threads.
 */
package com.branoro.iot.sdk.local;

/**
 * 局域网安全会话的初始化信息：配网成功的路由器Wi-Fi
 */
public class SstInitManager {
    private static final SstInitManager INSTANCE = new SstInitManager();

    public volatile String routerSSID;
    public volatile String routerPassword;

    public static SstInitManager getInstance() {
        return INSTANCE;
    }

    public void initWifiInfo(String ssid, String password) {
        routerSSID = ssid;
        routerPassword = password;
    }
}

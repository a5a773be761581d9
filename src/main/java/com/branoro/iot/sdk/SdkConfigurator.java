/*
 * Holds process-wide SDK settings in one eagerly created instance. It keeps string config values,
 * integer properties and the current device's SSID prefix, version, ID and key. The maps are
 * concurrent and the device fields volatile, so writes from one thread are visible to readers on
 * others.
 */
package com.branoro.iot.sdk;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/**
 * SDK配置项、设备信息与设备属性的保存处
 */
public class SdkConfigurator {
    private static final SdkConfigurator INSTANCE = new SdkConfigurator();

    /**
     * ConcurrentHashMap throws NullPointerException on a null key or value, so setConfig and
     * setProperty reject nulls.
     */
    public final Map<String, String> configs = new ConcurrentHashMap<>();
    public final Map<String, Integer> properties = new ConcurrentHashMap<>();
    public volatile String ssidPrefix;
    public volatile String version;
    public volatile String deviceID;
    public volatile String deviceKey;

    public static SdkConfigurator getInstance() {
        return INSTANCE;
    }

    /**
     * 注意参数顺序：先值后键
     */
    public void setConfig(String value, String key) {
        // Example: setConfig("abc", "token") stores token -> "abc".
        configs.put(key, value);
    }

    /**
     * Each field is written separately, so a reader on another thread may briefly see a mix of old
     * and new values.
     */
    public void setDeviceInfo(String ssidPrefix, String version, String deviceID, String key) {
        this.ssidPrefix = ssidPrefix;
        this.version = version;
        this.deviceID = deviceID;
        this.deviceKey = key;
    }

    public void setProperty(String key, int value) {
        properties.put(key, value);
    }
}

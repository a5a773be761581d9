/*
 * Public entry point for SDK settings, held as a lazily created singleton that forwards to the
 * SdkConfigurator singleton. It checks input before delegating: Wi-Fi credentials become a
 * WifiConfigTask queued on TaskDispatcher, and configuration entries and device info are passed to
 * the configurator.
 */
package com.branoro.iot.sdk;

import android.text.TextUtils;

/**
 * SDK配置管理器
 */
public class SdkConfigManager {

    public static volatile SdkConfigManager instance;
    public SdkConfigurator sdkConfig;

    public SdkConfigManager() {
        sdkConfig = SdkConfigurator.getInstance();
    }

    /**
     * @return SdkConfigManager
     * @brief: 获取SDK配置管理器实例
     */
    public static SdkConfigManager getInstance() {
        // Double-checked locking; the volatile instance field makes the object fully built before
        // other threads can see it.
        if (instance == null) {
            synchronized (SdkConfigManager.class) {
                if (instance == null) {
                    instance = new SdkConfigManager();
                }
            }
        }
        return instance;
    }

    /**
     * @param ssid     AP的SSID
     * @param password AP的密码，为空时使用空字符串
     * @brief: 配置WIFI SSID和密码
     */
    public void configWifi(String ssid, String password) {
        if (TextUtils.isEmpty(ssid)) {
            throw new IllegalArgumentException("Invalid ssid");
        }

        // A null password is replaced the same way as an empty one, so the task never receives
        // null.
        if (TextUtils.isEmpty(password)) {
            password = "";
        }

        WifiConfigTask wifiConfigTask = new WifiConfigTask(ssid, password);
        TaskDispatcher.getInstance().addTask(wifiConfigTask);
    }


    /**
     * 配置SDK中的配置项
     *
     * @param name  配置项键
     * @param value 配置项值
     */
    public final void applyConfig(String name, String value) {
        // A null or empty value or name is ignored silently; setConfig receives the value first
        // and the name second.
        if (value == null || value.isEmpty()) {
            return;
        }

        if (name == null || name.isEmpty()) {
            return;
        }

        sdkConfig.setConfig(value, name);
    }

    /**
     * 配置SDK中的配置项
     *
     * @param name  配置项键
     * @param value 配置项值
     */
    public void applyConfigSafely(String name, String value) {
        // Any Exception from applyConfig is printed and swallowed, so callers never see it.
        try {
            applyConfig(name, value);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public void setDeviceInfo(String SSIDPrefix, String version, String deviceID, String key) {
        // Each of the four arguments must be non-null and non-empty, otherwise
        // IllegalArgumentException is thrown before anything is stored.
        if (SSIDPrefix == null || version == null || deviceID == null || key == null
                || "".equals(SSIDPrefix)
                || "".equals(version)
                || "".equals(deviceID)
                || "".equals(key)
        ) {
            throw new IllegalArgumentException("Invalid deviceID mac or ip or sn");
        }

        sdkConfig.setDeviceInfo(SSIDPrefix, version, deviceID, key);
    }

    public void setDeviceProperty(String key, int value) {

        sdkConfig.setProperty(key, value);

    }


}

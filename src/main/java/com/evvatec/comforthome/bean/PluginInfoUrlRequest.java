/*
 * Carries the four string fields of a plugin-info URL request: client type, app version, and the
 * device's deviceSn8 and deviceType.
 */
package com.evvatec.comforthome.bean;

public class PluginInfoUrlRequest {
    /**
     * All fields stay null until their setters run; nothing here checks that any of them is
     * filled.
     */
    private String appClientType;
    private String appVersion;
    private String deviceSn8;
    private String deviceType;

    public String getAppClientType() {
        return appClientType;
    }

    public String getAppVersion() {
        return appVersion;
    }

    public String getDeviceSn8() {
        return deviceSn8;
    }

    public String getDeviceType() {
        return deviceType;
    }

    public void setAppClientType(String appClientType) {
        this.appClientType = appClientType;
    }

    public void setAppVersion(String appVersion) {
        this.appVersion = appVersion;
    }

    public void setDeviceSn8(String deviceSn8) {
        this.deviceSn8 = deviceSn8;
    }

    public void setDeviceType(String deviceType) {
        this.deviceType = deviceType;
    }
}

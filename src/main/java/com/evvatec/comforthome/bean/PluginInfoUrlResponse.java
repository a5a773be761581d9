/*
 * Holds the answer to a plugin-info lookup: the device's deviceSn8, a maximum plugin version and a
 * URL path, all as strings.
 */
package com.evvatec.comforthome.bean;

public class PluginInfoUrlResponse {
    private String deviceSn8;
    /**
     * Kept as a string, so any ordering against another version has to be done by the caller.
     */
    private String maxPluginVersion;
    private String urlPath;

    public String getDeviceSn8() {
        return deviceSn8;
    }

    public String getMaxPluginVersion() {
        return maxPluginVersion;
    }

    public String getUrlPath() {
        return urlPath;
    }

    public void setDeviceSn8(String deviceSn8) {
        this.deviceSn8 = deviceSn8;
    }

    public void setMaxPluginVersion(String maxPluginVersion) {
        this.maxPluginVersion = maxPluginVersion;
    }

    public void setUrlPath(String urlPath) {
        this.urlPath = urlPath;
    }
}

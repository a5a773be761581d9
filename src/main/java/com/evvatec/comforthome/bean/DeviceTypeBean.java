/*
 * Describes one device type with model, type, code, icon and multi-language text, plus an addFlag
 * boolean. It is Serializable and has only String and boolean fields, so instances pass through
 * Java serialization without extra work. Nothing here checks or converts values.
 */
package com.evvatec.comforthome.bean;

import java.io.Serializable;

public class DeviceTypeBean implements Serializable {
    /**
     * Defaults to false; only setAddFlag changes it.
     */
    private boolean addFlag;
    private String deviceModel;
    private String deviceType;
    private String deviceTypeCode;
    private String deviceTypeIcon;
    /**
     * Held as a single String; this class does not split it or pick a language from it.
     */
    private String deviceTypeMultiLanguage;

    public String getDeviceModel() {
        return deviceModel;
    }

    public String getDeviceType() {
        return deviceType;
    }

    public String getDeviceTypeCode() {
        return deviceTypeCode;
    }

    public String getDeviceTypeIcon() {
        return deviceTypeIcon;
    }

    public String getDeviceTypeMultiLanguage() {
        return deviceTypeMultiLanguage;
    }

    public boolean isAddFlag() {
        return addFlag;
    }

    public void setAddFlag(boolean addFlag) {
        this.addFlag = addFlag;
    }

    public void setDeviceModel(String deviceModel) {
        this.deviceModel = deviceModel;
    }

    public void setDeviceType(String deviceType) {
        this.deviceType = deviceType;
    }

    public void setDeviceTypeCode(String deviceTypeCode) {
        this.deviceTypeCode = deviceTypeCode;
    }

    public void setDeviceTypeIcon(String deviceTypeIcon) {
        this.deviceTypeIcon = deviceTypeIcon;
    }

    public void setDeviceTypeMultiLanguage(String deviceTypeMultiLanguage) {
        this.deviceTypeMultiLanguage = deviceTypeMultiLanguage;
    }
}

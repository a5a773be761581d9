/*
 * Describes one device bound to a user: appliance ID, brand, model, model icon, type, serial
 * number, owner name and a boolean status.
 */
package com.evvatec.comforthome.bean;

public class UserDeviceInfoBean {
    /**
     * HomeDevicesBean.ListBean reads the key "applianceId" into its id field, so the same
     * identifier can appear under both names.
     */
    private String applianceId;
    private String deviceBrand;
    private String deviceModel;
    private String deviceModelIcon;
    /**
     * A primitive boolean, so it reads false until set and can never be null, unlike the string
     * fields.
     */
    private boolean deviceStatus;
    private String deviceType;
    private String sn;
    private String userName;

    public String getApplianceId() {
        return applianceId;
    }

    public String getDeviceBrand() {
        return deviceBrand;
    }

    public String getDeviceModel() {
        return deviceModel;
    }

    public String getDeviceModelIcon() {
        return deviceModelIcon;
    }

    public String getDeviceType() {
        return deviceType;
    }

    public String getSn() {
        return sn;
    }

    public String getUserName() {
        return userName;
    }

    public boolean isDeviceStatus() {
        return deviceStatus;
    }

    public void setApplianceId(String str) {
        applianceId = str;
    }

    public void setDeviceBrand(String str) {
        deviceBrand = str;
    }

    public void setDeviceModel(String str) {
        deviceModel = str;
    }

    public void setDeviceModelIcon(String str) {
        deviceModelIcon = str;
    }

    /**
     * Setters store their argument unchanged, with no validation.
     */
    public void setDeviceStatus(boolean z) {
        deviceStatus = z;
    }

    public void setDeviceType(String str) {
        deviceType = str;
    }

    public void setSn(String str) {
        sn = str;
    }

    public void setUserName(String str) {
        userName = str;
    }
}

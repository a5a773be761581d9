/*
 * Request body for saving a device record, filled field by field through setters; it has no
 * getters, so nothing in this class reads the values back.
 */
package com.evvatec.comforthome.bean;

/**
 * Request body of the device record save.
 */
public class SaveDeviceInfoBean {

    /**
     * Each field stays null until its setter is called.
     */
    private String userId;
    private String applianceId;
    private String deviceBrand;
    private String sn;
    private String deviceType;
    private String deviceModel;

    public void setUserId(String userId) {
        this.userId = userId;
    }

    public void setApplianceId(String applianceId) {
        this.applianceId = applianceId;
    }

    public void setDeviceBrand(String deviceBrand) {
        this.deviceBrand = deviceBrand;
    }

    public void setSn(String sn) {
        this.sn = sn;
    }

    public void setDeviceType(String deviceType) {
        this.deviceType = deviceType;
    }

    public void setDeviceModel(String deviceModel) {
        this.deviceModel = deviceModel;
    }
}

/*
 * Pairs a deviceBrand with a userId as two Strings that start null; the class only stores what its
 * setters receive.
 */
package com.evvatec.comforthome.bean;

public class DeviceDistinguishRequest {

    private String deviceBrand;
    private String userId;

    public String getDeviceBrand() {
        return deviceBrand;
    }

    public String getUserId() {
        return userId;
    }

    public void setDeviceBrand(String deviceBrand) {
        this.deviceBrand = deviceBrand;
    }

    public void setUserId(String userId) {
        this.userId = userId;
    }
}

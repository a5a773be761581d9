/*
 * Collects brand, model, type and language Strings plus one boolean flag. The class only stores
 * values, with no validation and no defaults beyond null and false.
 */
package com.evvatec.comforthome.bean;

public class DeviceIconRequest {

    private String deviceBrand;
    private String deviceModel;
    private String deviceType;
    /**
     * Defaults to false, so the flag is off unless setIsNeedBrandLogo(true) is called.
     */
    private boolean isNeedBrandLogo;
    private String supportLanguage;

    public String getDeviceBrand() {
        return deviceBrand;
    }

    public String getDeviceModel() {
        return deviceModel;
    }

    public String getDeviceType() {
        return deviceType;
    }

    public String getSupportLanguage() {
        return supportLanguage;
    }

    /**
     * The accessor names repeat the field's own "is" prefix, giving isIsNeedBrandLogo and
     * setIsNeedBrandLogo rather than isNeedBrandLogo.
     */
    public boolean isIsNeedBrandLogo() {
        return isNeedBrandLogo;
    }

    public void setDeviceBrand(String deviceBrand) {
        this.deviceBrand = deviceBrand;
    }

    public void setDeviceModel(String deviceModel) {
        this.deviceModel = deviceModel;
    }

    public void setDeviceType(String deviceType) {
        this.deviceType = deviceType;
    }

    public void setIsNeedBrandLogo(boolean isNeedBrandLogo) {
        this.isNeedBrandLogo = isNeedBrandLogo;
    }

    public void setSupportLanguage(String supportLanguage) {
        this.supportLanguage = supportLanguage;
    }
}

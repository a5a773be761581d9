/*
 * Stores a brand with its list of device type records. By extending LitePal's LitePalSupport, it
 * can be persisted by that library as a database model. Each DeviceInformationListBean holds the
 * type, its code, an icon URL and multi-language text, all as Strings. This list starts as an
 * empty ArrayList, unlike the one in DeviceTypeListResponse, so getDeviceInformationList returns
 * an empty list rather than null until it is replaced.
 */
package com.evvatec.comforthome.bean;

import java.util.ArrayList;
import java.util.List;

import org.litepal.crud.LitePalSupport;

public class DeviceTypeResponse extends LitePalSupport {
    private String deviceBrand;
    /**
     * setDeviceInformationList replaces this list reference outright, so passing null makes the
     * getter return null.
     */
    private List<DeviceInformationListBean> deviceInformationList = new ArrayList<>();

    public String getDeviceBrand() {
        return deviceBrand;
    }

    public List<DeviceInformationListBean> getDeviceInformationList() {
        return deviceInformationList;
    }

    public void setDeviceBrand(String deviceBrand) {
        this.deviceBrand = deviceBrand;
    }

    public void setDeviceInformationList(List<DeviceInformationListBean> deviceInformationList) {
        this.deviceInformationList = deviceInformationList;
    }

    /**
     * Does not extend LitePalSupport itself; only the outer class does.
     */
    public static class DeviceInformationListBean {
        private String deviceType;
        private String deviceTypeCode;
        private String deviceTypeIconURL;
        private String deviceTypeMultiLanguage;

        public String getDeviceType() {
            return deviceType;
        }

        public String getDeviceTypeCode() {
            return deviceTypeCode;
        }

        public String getDeviceTypeIconURL() {
            return deviceTypeIconURL;
        }

        public String getDeviceTypeMultiLanguage() {
            return deviceTypeMultiLanguage;
        }

        public void setDeviceType(String deviceType) {
            this.deviceType = deviceType;
        }

        public void setDeviceTypeCode(String deviceTypeCode) {
            this.deviceTypeCode = deviceTypeCode;
        }

        public void setDeviceTypeIconURL(String deviceTypeIconURL) {
            this.deviceTypeIconURL = deviceTypeIconURL;
        }

        public void setDeviceTypeMultiLanguage(String deviceTypeMultiLanguage) {
            this.deviceTypeMultiLanguage = deviceTypeMultiLanguage;
        }
    }
}

/*
 * Holds a list of per-device records without the data, message and statusCode envelope that
 * several sibling response classes use. Each UserDeviceInfoListBean carries six String fields and
 * one boolean, and its getters return them exactly as set.
 */
package com.evvatec.comforthome.bean;

import java.util.List;

public class DeviceGetResponse {

    /**
     * Null until setUserDeviceInfoList is called. The setter stores the given list reference
     * without copying it.
     */
    private List<UserDeviceInfoListBean> userDeviceInfoList;

    public List<UserDeviceInfoListBean> getUserDeviceInfoList() {
        return userDeviceInfoList;
    }

    public void setUserDeviceInfoList(List<UserDeviceInfoListBean> userDeviceInfoList) {
        this.userDeviceInfoList = userDeviceInfoList;
    }

    /**
     * Static nested, so entries can be built on their own and then added to the list.
     */
    public static class UserDeviceInfoListBean {
        private String applianceId;
        private String deviceBrand;
        private String deviceModel;
        /**
         * A primitive boolean, so an entry whose value was never set reads as false and cannot be
         * told apart from an explicit false.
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

        public void setApplianceId(String applianceId) {
            this.applianceId = applianceId;
        }

        public void setDeviceBrand(String deviceBrand) {
            this.deviceBrand = deviceBrand;
        }

        public void setDeviceModel(String deviceModel) {
            this.deviceModel = deviceModel;
        }

        public void setDeviceStatus(boolean deviceStatus) {
            this.deviceStatus = deviceStatus;
        }

        public void setDeviceType(String deviceType) {
            this.deviceType = deviceType;
        }

        public void setSn(String sn) {
            this.sn = sn;
        }

        public void setUserName(String userName) {
            this.userName = userName;
        }
    }
}

/*
 * Holds a list of device records, each a ListBean of seventeen String fields, with no behaviour
 * beyond getters and setters. A caller reads the outer list through getList, then reads each
 * entry's fields. Nothing is computed or checked, so every value comes back exactly as last
 * stored. The list is not initialised, so getList returns null until setList is called, and
 * callers that iterate it must check for null first.
 */
package com.evvatec.comforthome.bean;

import java.util.List;

public class AppDeviceListResponse {

    /**
     * Starts as null, not as an empty list. setList stores the caller's list reference directly,
     * so later changes to that list show through getList.
     */
    private List<ListBean> list;

    public List<ListBean> getList() {
        return list;
    }

    public void setList(List<ListBean> list) {
        this.list = list;
    }

    /**
     * One device entry. Because it is a static nested class, it can be created without an outer
     * AppDeviceListResponse instance.
     */
    public static class ListBean {
        /**
         * Every field is a String, so nothing here parses or validates values. Each field stays
         * null until its setter runs, and any comparison has to be done on the text.
         */
        private String activeStatus;
        private String des;
        private String homegroupCreateUserId;
        private String homegroupId;
        private String homegroupNumber;
        private String id;
        private String mac;
        private String modelNumber;
        private String name;
        private String onlineStatus;
        private String registerTime;
        private String sn;
        private String tsn;
        private String type;
        private String userId;
        private String userType;
        private String wifiVersion;

        public String getActiveStatus() {
            return activeStatus;
        }

        public String getDes() {
            return des;
        }

        public String getHomegroupCreateUserId() {
            return homegroupCreateUserId;
        }

        public String getHomegroupId() {
            return homegroupId;
        }

        public String getHomegroupNumber() {
            return homegroupNumber;
        }

        public String getId() {
            return id;
        }

        public String getMac() {
            return mac;
        }

        public String getModelNumber() {
            return modelNumber;
        }

        public String getName() {
            return name;
        }

        /**
         * Returned as raw text. Unlike DeviceBean, this class has no isOnline check, so callers
         * compare the string themselves.
         */
        public String getOnlineStatus() {
            return onlineStatus;
        }

        public String getRegisterTime() {
            return registerTime;
        }

        public String getSn() {
            return sn;
        }

        public String getTsn() {
            return tsn;
        }

        public String getType() {
            return type;
        }

        public String getUserId() {
            return userId;
        }

        public String getUserType() {
            return userType;
        }

        public String getWifiVersion() {
            return wifiVersion;
        }

        /**
         * Setters only assign; null or empty values are kept as given.
         */
        public void setActiveStatus(String activeStatus) {
            this.activeStatus = activeStatus;
        }

        public void setDes(String des) {
            this.des = des;
        }

        public void setHomegroupCreateUserId(String homegroupCreateUserId) {
            this.homegroupCreateUserId = homegroupCreateUserId;
        }

        public void setHomegroupId(String homegroupId) {
            this.homegroupId = homegroupId;
        }

        public void setHomegroupNumber(String homegroupNumber) {
            this.homegroupNumber = homegroupNumber;
        }

        public void setId(String id) {
            this.id = id;
        }

        public void setMac(String mac) {
            this.mac = mac;
        }

        public void setModelNumber(String modelNumber) {
            this.modelNumber = modelNumber;
        }

        public void setName(String name) {
            this.name = name;
        }

        public void setOnlineStatus(String onlineStatus) {
            this.onlineStatus = onlineStatus;
        }

        public void setRegisterTime(String registerTime) {
            this.registerTime = registerTime;
        }

        public void setSn(String sn) {
            this.sn = sn;
        }

        public void setTsn(String tsn) {
            this.tsn = tsn;
        }

        public void setType(String type) {
            this.type = type;
        }

        public void setUserId(String userId) {
            this.userId = userId;
        }

        public void setUserType(String userType) {
            this.userType = userType;
        }

        public void setWifiVersion(String wifiVersion) {
            this.wifiVersion = wifiVersion;
        }
    }
}

/*
 * Mirrors an envelope of data, message and statusCode. Its DataBean holds a brand and a list of
 * device model records, each with a model, an icon URL and a type. The path to a record is
 * getData, then getDeviceInformationList, then each entry; data and the list both start null, so
 * both need checks. Unlike DeviceTypeResponse, this class keeps the envelope and records a model
 * and model icon per entry instead of a type code.
 */
package com.evvatec.comforthome.bean;

import java.util.List;

public class DeviceTypeListResponse {

    private DataBean data;
    private String message;
    /**
     * statusCode is a String, so comparisons on it are textual.
     */
    private String statusCode;

    public DataBean getData() {
        return data;
    }

    public String getMessage() {
        return message;
    }

    public String getStatusCode() {
        return statusCode;
    }

    public void setData(DataBean data) {
        this.data = data;
    }

    public void setMessage(String message) {
        this.message = message;
    }

    public void setStatusCode(String statusCode) {
        this.statusCode = statusCode;
    }

    public static class DataBean {
        /**
         * deviceBrand :
         * deviceInformationList : [{"deviceModel":"","deviceModelIconURL":"","deviceType":""}]
         */

        private String deviceBrand;
        /**
         * Null until set, unlike the list in DeviceTypeResponse, which starts as an empty
         * ArrayList.
         */
        private List<DeviceInformationListBean> deviceInformationList;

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
         * Static nested record; its values stay null until its three setters run.
         */
        public static class DeviceInformationListBean {
            /**
             * deviceModel :
             * deviceModelIconURL :
             * deviceType :
             */

            private String deviceModel;
            private String deviceModelIconURL;
            private String deviceType;

            public String getDeviceModel() {
                return deviceModel;
            }

            public String getDeviceModelIconURL() {
                return deviceModelIconURL;
            }

            public String getDeviceType() {
                return deviceType;
            }

            public void setDeviceModel(String deviceModel) {
                this.deviceModel = deviceModel;
            }

            public void setDeviceModelIconURL(String deviceModelIconURL) {
                this.deviceModelIconURL = deviceModelIconURL;
            }

            public void setDeviceType(String deviceType) {
                this.deviceType = deviceType;
            }
        }
    }
}

/*
 * Mirrors a three-level response. The outer envelope has data, message and statusCode; its
 * DataBean holds the brand and a network-setup info object; that object holds an icon URL and an
 * ordered list of step Strings. A caller walks getData, then getDeviceConfigNetworkInfo, then
 * getDeviceConfigNetworkStep. Every link starts null, so each must be checked before the next
 * call.
 */
package com.evvatec.comforthome.bean;

import java.util.List;

public class DeviceModelResponse {

    private DataBean data;
    private String message;
    /**
     * statusCode is held as text, so any check against it is a string comparison.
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
         * deviceConfigNetworkInfo : {"deviceConfigNetworkIconURL":"","deviceConfigNetworkStep":[""]}
         */

        private String deviceBrand;
        private DeviceConfigNetworkInfoBean deviceConfigNetworkInfo;

        public String getDeviceBrand() {
            return deviceBrand;
        }

        public DeviceConfigNetworkInfoBean getDeviceConfigNetworkInfo() {
            return deviceConfigNetworkInfo;
        }

        public void setDeviceBrand(String deviceBrand) {
            this.deviceBrand = deviceBrand;
        }

        public void setDeviceConfigNetworkInfo(DeviceConfigNetworkInfoBean deviceConfigNetworkInfo) {
            this.deviceConfigNetworkInfo = deviceConfigNetworkInfo;
        }

        /**
         * Static nested, so it can be created without a DataBean and attached later with
         * setDeviceConfigNetworkInfo.
         */
        public static class DeviceConfigNetworkInfoBean {
            /**
             * deviceConfigNetworkIconURL :
             * deviceConfigNetworkStep : [""]
             */

            private String deviceConfigNetworkIconURL;
            private List<String> deviceConfigNetworkStep;

            public String getDeviceConfigNetworkIconURL() {
                return deviceConfigNetworkIconURL;
            }

            /**
             * Returns the stored list itself, not a copy, so a caller's edits change this bean's
             * steps. It is null until set.
             */
            public List<String> getDeviceConfigNetworkStep() {
                return deviceConfigNetworkStep;
            }

            public void setDeviceConfigNetworkIconURL(String deviceConfigNetworkIconURL) {
                this.deviceConfigNetworkIconURL = deviceConfigNetworkIconURL;
            }

            public void setDeviceConfigNetworkStep(List<String> deviceConfigNetworkStep) {
                this.deviceConfigNetworkStep = deviceConfigNetworkStep;
            }
        }
    }
}

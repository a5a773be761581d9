/*
 * Mirrors a response envelope whose data part holds four brand display Strings, as the field
 * comments show. statusCode and message sit beside data on the outer bean, and the brand colour
 * and icon locations are reached through getData. Nothing is parsed: the colour and URLs stay raw
 * text. data is null until setData runs, so the result of getData must be null-checked before use.
 */
package com.evvatec.comforthome.bean;

public class DeviceIconResponse {

    /**
     * data : {"deviceBrand":"","deviceBrandBackgroundColor":"","deviceBrandBackgroundIconURL":"","deviceBrandLogoIconURL":""}
     * message :
     * statusCode :
     */

    private DataBean data;
    private String message;
    /**
     * statusCode is a String, so checks on it compare text.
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

    /**
     * Static nested holder for the four brand fields; each is null until its setter runs.
     */
    public static class DataBean {
        /**
         * deviceBrand :
         * deviceBrandBackgroundColor :
         * deviceBrandBackgroundIconURL :
         * deviceBrandLogoIconURL :
         */

        private String deviceBrand;
        private String deviceBrandBackgroundColor;
        private String deviceBrandBackgroundIconURL;
        private String deviceBrandLogoIconURL;

        public String getDeviceBrand() {
            return deviceBrand;
        }

        /**
         * The colour is returned as unparsed text; turning it into a colour value is left to the
         * caller.
         */
        public String getDeviceBrandBackgroundColor() {
            return deviceBrandBackgroundColor;
        }

        public String getDeviceBrandBackgroundIconURL() {
            return deviceBrandBackgroundIconURL;
        }

        public String getDeviceBrandLogoIconURL() {
            return deviceBrandLogoIconURL;
        }

        public void setDeviceBrand(String deviceBrand) {
            this.deviceBrand = deviceBrand;
        }

        public void setDeviceBrandBackgroundColor(String deviceBrandBackgroundColor) {
            this.deviceBrandBackgroundColor = deviceBrandBackgroundColor;
        }

        public void setDeviceBrandBackgroundIconURL(String deviceBrandBackgroundIconURL) {
            this.deviceBrandBackgroundIconURL = deviceBrandBackgroundIconURL;
        }

        public void setDeviceBrandLogoIconURL(String deviceBrandLogoIconURL) {
            this.deviceBrandLogoIconURL = deviceBrandLogoIconURL;
        }
    }
}

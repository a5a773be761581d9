/*
 * Maps a device-list response: an error code and message at the top, then a result that holds a
 * list of device entries. Each @SerializedName pair lets Gson fill one field from either of two
 * JSON key spellings. As a result, responses using errorCode/msg/result/list/id and responses
 * using statusCode/message/data/userDeviceInfoList/applianceId both end up in the same objects.
 * Device entries also carry onlineStatus, loading and plugin fields whose initial values stay in
 * place whenever the JSON omits those keys.
 */
package com.evvatec.comforthome.bean;

import com.evvatec.comforthome.databean.DevicePluginBean;
import com.google.gson.annotations.SerializedName;

import java.util.List;

public class HomeDevicesBean {

    /**
     * Gson reads "errorCode" or "statusCode" into this field but writes only "errorCode"; if one
     * JSON object carries both keys, whichever Gson meets last wins.
     */
    @SerializedName(alternate = {"statusCode"}, value = "errorCode")
    private String errorCode;
    @SerializedName(alternate = {"message"}, value = "msg")
    private String msg;
    /**
     * Null when neither "result" nor "data" is present, so getResult().getList() needs a null
     * check on the result first.
     */
    @SerializedName(alternate = {"data"}, value = "result")
    private ResultBean result;

    public String getErrorCode() {
        return errorCode;
    }

    public String getMsg() {
        return msg;
    }

    public ResultBean getResult() {
        return result;
    }

    public void setErrorCode(String errorCode) {
        this.errorCode = errorCode;
    }

    public void setMsg(String msg) {
        this.msg = msg;
    }

    public void setResult(ResultBean result) {
        this.result = result;
    }

    public static class ResultBean {
        /**
         * Filled from "list" or "userDeviceInfoList"; it stays null, not an empty list, when both
         * keys are absent.
         */
        @SerializedName(alternate = {"userDeviceInfoList"}, value = "list")
        private List<ListBean> list;

        public List<ListBean> getList() {
            return list;
        }

        public void setList(List<ListBean> list) {
            this.list = list;
        }

        /**
         * One device entry; apart from id, each field is read from the JSON key equal to its own
         * field name, such as "deviceSn8" or "onlineStatus".
         */
        public static class ListBean {
            /**
             * Read from "id" or "applianceId", and serialized back as "id".
             */
            @SerializedName(alternate = {"applianceId"}, value = "id")
            private String id;
            private String sn;
            private String userId;
            private String deviceSn8;
            private String deviceType;
            private String type;
            private String deviceModel;
            private String activeStatus;
            private String userType;
            private String deviceTypeIcon;
            private String modelNumber;
            private String name;
            private String deviceBrand;
            /**
             * Starts as "0", so an entry parsed without an onlineStatus key still returns a
             * non-null status; an explicit JSON null would still overwrite it with null.
             */
            private String onlineStatus = "0";
            /**
             * The JSON key for this field is "isLoading", while its accessors are isLoading() and
             * setLoading(); it is false until set.
             */
            private boolean isLoading = false;
            /**
             * Empty string rather than null by default, so getLoadFlag can be compared without a
             * null check unless someone sets it to null.
             */
            private String loadFlag = "";
            /**
             * Null until setDevicePluginBean is called or a "devicePluginBean" key is parsed.
             */
            private DevicePluginBean devicePluginBean;

            public String getActiveStatus() {
                return activeStatus;
            }

            public String getDeviceBrand() {
                return deviceBrand;
            }

            public String getDeviceModel() {
                return deviceModel;
            }

            public DevicePluginBean getDevicePluginBean() {
                return devicePluginBean;
            }

            public String getDeviceSn8() {
                return deviceSn8;
            }

            public String getDeviceType() {
                return deviceType;
            }

            public String getDeviceTypeIcon() {
                return deviceTypeIcon;
            }

            public String getId() {
                return id;
            }

            public String getLoadFlag() {
                return loadFlag;
            }

            public String getModelNumber() {
                return modelNumber;
            }

            public String getName() {
                return name;
            }

            public String getOnlineStatus() {
                return onlineStatus;
            }

            public String getSn() {
                return sn;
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

            public boolean isLoading() {
                return isLoading;
            }

            public void setActiveStatus(String activeStatus) {
                this.activeStatus = activeStatus;
            }

            public void setDeviceBrand(String deviceBrand) {
                this.deviceBrand = deviceBrand;
            }

            public void setDeviceModel(String deviceModel) {
                this.deviceModel = deviceModel;
            }

            public void setDevicePluginBean(DevicePluginBean devicePluginBean) {
                this.devicePluginBean = devicePluginBean;
            }

            public void setDeviceSn8(String deviceSn8) {
                this.deviceSn8 = deviceSn8;
            }

            public void setDeviceType(String deviceType) {
                this.deviceType = deviceType;
            }

            public void setDeviceTypeIcon(String deviceTypeIcon) {
                this.deviceTypeIcon = deviceTypeIcon;
            }

            public void setId(String id) {
                this.id = id;
            }

            public void setLoadFlag(String loadFlag) {
                this.loadFlag = loadFlag;
            }

            public void setLoading(boolean loading) {
                isLoading = loading;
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

            public void setSn(String sn) {
                this.sn = sn;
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
        }
    }
}

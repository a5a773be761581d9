/*
 * Describes one device with identity and type text, UI flags, a file path, an online status string
 * and an attached DevicePluginBean. The only logic is isOnline, which turns the status string into
 * a boolean by comparing it with STATUS_ONLINE. Since the class is Serializable, instances can be
 * written through Java serialization. When devicePluginBean is non-null it must also be
 * serializable, or writing fails with NotSerializableException.
 */
package com.evvatec.comforthome.bean;

import com.evvatec.comforthome.databean.DevicePluginBean;

import java.io.Serializable;

public class DeviceBean implements Serializable {
    private boolean addFlag;
    private String deviceID;
    private String deviceName;
    private String deviceSn8;
    private String deviceType;
    private String deviceTypeCode;
    private String deviceTypeIcon;
    private String userId;
    private String saveFilePath;
    /**
     * These two constants are the status values the class works with. Static fields are not part
     * of the serialized state.
     */
    public static final String STATUS_ONLINE="1";
    public static final String STATUS_OFFLINE="0";
    /**
     * addFlag and loadingFlag are plain booleans that default to false; this class never changes
     * them itself.
     */
    private boolean loadingFlag;
    private String onlineStatus;
    /**
     * Held as a reference. Only setDevicePluginBean sets it, and the getter returns that same
     * object.
     */
    private DevicePluginBean devicePluginBean;

    public String getDeviceID() {
        return deviceID;
    }

    public String getDeviceName() {
        return deviceName;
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

    public String getDeviceTypeCode() {
        return deviceTypeCode;
    }

    public String getDeviceTypeIcon() {
        return deviceTypeIcon;
    }

    public boolean isAddFlag() {
        return addFlag;
    }

    public boolean isLoadingFlag() {
        return loadingFlag;
    }

    /**
     * Returns true only when onlineStatus is exactly "1". For example, null, "0", " 1" and "true"
     * all give false, so any other spelling counts as offline.
     */
    public boolean isOnline() {
        if (onlineStatus!=null){
            if (STATUS_ONLINE.equals(onlineStatus)){
                return true;
            }
        }
        return false;
    }

    public String getOnlineStatus() {
        return onlineStatus;
    }

    public String getSaveFilePath() {
        return saveFilePath;
    }

    public String getUserId() {
        return userId;
    }

    public void setAddFlag(boolean addFlag) {
        this.addFlag = addFlag;
    }

    public void setDeviceID(String deviceID) {
        this.deviceID = deviceID;
    }

    public void setDeviceName(String deviceName) {
        this.deviceName = deviceName;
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

    public void setDeviceTypeCode(String deviceTypeCode) {
        this.deviceTypeCode = deviceTypeCode;
    }

    public void setDeviceTypeIcon(String deviceTypeIcon) {
        this.deviceTypeIcon = deviceTypeIcon;
    }

    public void setLoadingFlag(boolean loadingFlag) {
        this.loadingFlag = loadingFlag;
    }

    public void setOnlineStatus(String onlineStatus) {
        this.onlineStatus = onlineStatus;
    }

    public void setSaveFilePath(String saveFilePath) {
        this.saveFilePath = saveFilePath;
    }

    public void setUserId(String userId) {
        this.userId = userId;
    }
}

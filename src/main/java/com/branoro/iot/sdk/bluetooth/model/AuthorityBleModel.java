/*
 * Mutable holder extending BaseBleModel that carries an integer code, a device id, an sn, a device
 * SSID and a device entity, each with a plain getter and setter.
 */
package com.branoro.iot.sdk.bluetooth.model;

import com.branoro.iot.sdk.entity.MideaDevice;

public class AuthorityBleModel extends BaseBleModel{
    /**
     * The fields are public, so callers can write them directly as well as through the setters,
     * and no setter checks its input.
     */
    public int code;
    public String deviceId;
    public String sn;
    public String deviceSsid;
    public MideaDevice mideaDevice;

    public int getCode() {
        return code;
    }

    public String getDeviceId() {
        return deviceId;
    }

    public String getDeviceSsid() {
        return deviceSsid;
    }

    public MideaDevice getMideaDevice() {
        return mideaDevice;
    }

    public String getSn() {
        return sn;
    }

    public void setCode(int code) {
        this.code = code;
    }

    public void setDeviceId(String deviceId) {
        this.deviceId = deviceId;
    }

    public void setDeviceSsid(String deviceSsid) {
        this.deviceSsid = deviceSsid;
    }

    public void setMideaDevice(MideaDevice mideaDevice) {
        this.mideaDevice = mideaDevice;
    }

    public void setSn(String sn) {
        this.sn = sn;
    }
}

/*
 * Mutable record of one device as provisioning produces it. It holds identity (ID, SN, type,
 * subtype), how to reach it on the LAN (SSID, IP, port), codes exchanged with it, and Bluetooth
 * session material (version, ECDH key, token). Fields are public and also reached through getters
 * and setters, so both paths change the same state. Subtype, IP, protocol version and BLE version
 * have setters only. The string-keyed map carries anything else.
 */
package com.branoro.iot.sdk.entity;

import java.util.HashMap;
import java.util.Map;

/**
 * 设备信息（配网结果）
 */
public class MideaDevice {
    public String deviceID;
    public String deviceSN;
    public String deviceType;
    public String deviceSubtype;
    public String deviceSSID;
    public String deviceIP;
    public int devicePort;
    public String verificationCode;
    public String protocolVersion;
    public int bleVersion;
    public String randomCode;
    /**
     * The setter stores the caller's array reference and the getter hands back that same array, so
     * a change made through either reference changes the device's key.
     */
    public byte[] ecdhKey;
    public String bleToken;
    /**
     * The reference is final, so the map is never replaced, only filled. HashMap is
     * unsynchronized, so threads writing to it concurrently must lock themselves.
     */
    public final Map<String, Object> map = new HashMap<>();

    /**
     * DevicePoolManager keys its map by this value and skips a device while it is null.
     */
    public String getDeviceID() {
        return deviceID;
    }

    public void setDeviceID(String deviceID) {
        this.deviceID = deviceID;
    }

    public String getDeviceSN() {
        return deviceSN;
    }

    public void setDeviceSN(String deviceSN) {
        this.deviceSN = deviceSN;
    }

    public String getDeviceType() {
        return deviceType;
    }

    public void setDeviceType(String deviceType) {
        this.deviceType = deviceType;
    }

    public void setDeviceSubtype(String deviceSubtype) {
        this.deviceSubtype = deviceSubtype;
    }

    public String getDeviceSSID() {
        return deviceSSID;
    }

    public void setDeviceSSID(String deviceSSID) {
        this.deviceSSID = deviceSSID;
    }

    public void setDeviceIP(String deviceIP) {
        this.deviceIP = deviceIP;
    }

    public int getDevicePort() {
        return devicePort;
    }

    public void setDevicePort(int devicePort) {
        this.devicePort = devicePort;
    }

    public String getVerificationCode() {
        return verificationCode;
    }

    public void setVerificationCode(String verificationCode) {
        this.verificationCode = verificationCode;
    }

    public void setProtocolVersion(String protocolVersion) {
        this.protocolVersion = protocolVersion;
    }

    public void setBleVersion(int bleVersion) {
        this.bleVersion = bleVersion;
    }

    public String getRandomCode() {
        return randomCode;
    }

    public void setRandomCode(String randomCode) {
        this.randomCode = randomCode;
    }

    public byte[] getEcdhKey() {
        return ecdhKey;
    }

    public void setEcdhKey(byte[] ecdhKey) {
        this.ecdhKey = ecdhKey;
    }

    public String getBleToken() {
        return bleToken;
    }

    public void setBleToken(String bleToken) {
        this.bleToken = bleToken;
    }

    /**
     * 附加信息（配网日志等），可修改
     */
    public Map<String, Object> getMap() {
        return map;
    }

    @Override
    public String toString() {
        // Only ID, SN, type and IP are printed, so keys, tokens and codes stay out of any text
        // built from this.
        return "MideaDevice{id=" + deviceID + ", sn=" + deviceSN + ", type=" + deviceType + ", ip=" + deviceIP + "}";
    }
}

/*
 * Mutable set of parameters shared by the configuration flows: router credentials and frequency, a
 * random code together with its hex form, and the server, region, function type, time zone and
 * channel values written to the module. Fields are public and also have setters; only
 * setRandomCodeArray does more than assign.
 */
package com.branoro.iot.sdk.config;

import android.content.Context;

import com.branoro.iot.sdk.event.MSmartCountryChannel;
import com.branoro.iot.sdk.event.MSmartFunctionType;
import com.branoro.iot.sdk.event.MSmartTimeZone;

/**
 * 配网参数基类：路由器信息与写给模组的服务器/区域参数
 */
public class DeviceConfigParams {
    public Context context;
    /** 设备热点名 */
    public String deviceSSID;
    public String routerSSID;
    public String routerPassword;
    public String routerBSSID;
    /** 路由器加密方式描述（ScanResult.capabilities） */
    public String routerSecurityParams;
    /** 路由器频率MHz */
    public int frequency;
    /**
     * Set this through setRandomCodeArray so that randomCodeStr stays derived from it; assigning
     * either field directly leaves the two out of step.
     */
    public int[] randomCodeArray;
    public String randomCodeStr;

    /**
     * Flags for writing the function-set values and the region values; DeviceApConfigParams sets
     * both to true.
     */
    public boolean functionSetEnable;
    public boolean regionEnable;
    public String moduleServerDomain;
    /**
     * Stays -1 until a port is set; regionId likewise defaults to -1.
     */
    public int moduleServerPort = -1;
    public MSmartFunctionType functionType;
    public int regionId = -1;
    public String countryCode;
    public MSmartTimeZone timeZone;
    public MSmartCountryChannel[] countryChannelList;

    public void setContext(Context context) {
        this.context = context;
    }

    public Context getContext() {
        return context;
    }

    public void setDeviceSSID(String deviceSSID) {
        this.deviceSSID = deviceSSID;
    }

    public String getDeviceSSID() {
        return deviceSSID;
    }

    /**
     * 同时生成十六进制字符串形式randomCodeStr（设备发现时比对）
     */
    public void setRandomCodeArray(int[] randomCodeArray) {
        // Each entry is masked to one byte and written as two uppercase hex digits, e.g. {10, 255,
        // 256} gives "0AFF00"; null clears both fields.
        this.randomCodeArray = randomCodeArray;
        if (randomCodeArray == null) {
            randomCodeStr = null;
            return;
        }
        StringBuilder sb = new StringBuilder();
        for (int b : randomCodeArray) {
            sb.append(String.format("%02X", b & 0xff));
        }
        randomCodeStr = sb.toString();
    }

    public boolean isFunctionSetEnable() {
        return functionSetEnable;
    }

    public void setFunctionSetEnable(boolean functionSetEnable) {
        this.functionSetEnable = functionSetEnable;
    }

    public boolean isRegionEnable() {
        return regionEnable;
    }

    public void setRegionEnable(boolean regionEnable) {
        this.regionEnable = regionEnable;
    }

    public String getModuleServerDomain() {
        return moduleServerDomain;
    }

    public void setModuleServerDomain(String moduleServerDomain) {
        this.moduleServerDomain = moduleServerDomain;
    }

    public int getModuleServerPort() {
        return moduleServerPort;
    }

    public void setModuleServerPort(int moduleServerPort) {
        this.moduleServerPort = moduleServerPort;
    }

    public MSmartFunctionType getFunctionType() {
        return functionType;
    }

    public void setFunctionType(MSmartFunctionType functionType) {
        this.functionType = functionType;
    }

    public int getRegionId() {
        return regionId;
    }

    public void setRegionId(int regionId) {
        this.regionId = regionId;
    }

    public String getCountryCode() {
        return countryCode;
    }

    public void setCountryCode(String countryCode) {
        this.countryCode = countryCode;
    }

    public MSmartTimeZone getTimeZone() {
        return timeZone;
    }

    public void setTimeZone(MSmartTimeZone timeZone) {
        this.timeZone = timeZone;
    }

    public MSmartCountryChannel[] getCountryChannelList() {
        return countryChannelList;
    }

    public void setCountryChannelList(MSmartCountryChannel[] countryChannelList) {
        this.countryChannelList = countryChannelList;
    }

    /**
     * Counts a null list as zero channels, so getCountryChannelListBytes never touches a null
     * array.
     */
    public int getCountryChannelCount() {
        return countryChannelList == null ? 0 : countryChannelList.length;
    }

    /**
     * 每个信道4字节
     */
    public byte[] getCountryChannelListBytes() {
        // Copies exactly the first 4 bytes of each channel's toBytes(), in list order; a null list
        // gives an empty array, and a null entry throws.
        byte[] ret = new byte[getCountryChannelCount() * 4];
        for (int i = 0; i < getCountryChannelCount(); i++) {
            System.arraycopy(countryChannelList[i].toBytes(), 0, ret, i * 4, 4);
        }
        return ret;
    }
}

/*
 * Builds configuration parameters for joining a device's hotspot, filled in from the constructor.
 */
package com.branoro.iot.sdk.config.ap;

import android.content.Context;

import com.branoro.iot.sdk.config.DeviceConfigParams;

/**
 * AP配网参数：设备热点名与路由器信息。海外AP配网总是写入模组服务器与区域参数
 */
public class DeviceApConfigParams extends DeviceConfigParams {

    /**
     * Router BSSID, frequency and random code are left at their defaults by this constructor.
     */
    public DeviceApConfigParams(Context context, String deviceSSID, String routerSSID, String routerSecurityParams, String routerPassword) {
        setContext(context);
        setDeviceSSID(deviceSSID);
        this.routerSSID = routerSSID;
        this.routerSecurityParams = routerSecurityParams;
        this.routerPassword = routerPassword;
        setFunctionSetEnable(true);
        setRegionEnable(true);
    }
}

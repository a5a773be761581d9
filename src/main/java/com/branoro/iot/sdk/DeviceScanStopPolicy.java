/*
 * Holds the hook DeviceScanTask uses to decide whether a discovery reply is the wanted device.
 */
package com.branoro.iot.sdk;

import com.branoro.iot.sdk.local.broadcast.DeviceScanResult;

/**
 * 设备扫描何时算找到
 */
public class DeviceScanStopPolicy {

    public interface DeviceScanStopInterceptor {
        boolean shouldStop(DeviceScanResult result);
    }
}

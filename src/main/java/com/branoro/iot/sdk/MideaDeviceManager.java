/*
 * Defines the calls for putting a device onto a network and for exchanging commands with it.
 * Configuration reports steps through a progress callback and can be resumed or stopped. Query and
 * control results come back as raw bytes that analyseStatus turns into a map.
 */
package com.branoro.iot.sdk;

import com.branoro.iot.sdk.config.ConfigType;
import com.branoro.iot.sdk.config.DeviceConfigParams;
import com.branoro.iot.sdk.config.DeviceConfigStep;
import com.branoro.iot.sdk.entity.MideaDevice;

import java.util.Map;

/**
 * 设备管理器：配网与设备指令
 */
public interface MideaDeviceManager {
    /**
     * The callback receives DeviceConfigStep updates, then the configured MideaDevice or an error.
     */
    void startConfigureDevice(DeviceConfigParams params, ConfigType type, MideaProgressCallback<MideaDevice, DeviceConfigStep> callback);

    void resumeConfigureDevice();

    void stopConfigureDevice();

    void queryCmdWithParam(String deviceId, Map<String, Object> cmd, MideaDataCallback<byte[]> callback);

    void controlCmd(String deviceId, Map<String, Object> cmd, MideaDataCallback<byte[]> callback);

    /**
     * Parses raw status bytes from deviceId into named values.
     */
    void analyseStatus(String deviceId, byte[] data, MideaDataCallback<Map<String, Object>> callback);
}

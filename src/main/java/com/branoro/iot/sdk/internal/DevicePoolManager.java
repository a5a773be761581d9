/*
 * Process-wide map from device ID to MideaDevice. It is filled by addDevice and read by ID or,
 * through a linear scan, by SN.
 */
package com.branoro.iot.sdk.internal;

import com.branoro.iot.sdk.entity.MideaDevice;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/**
 * 已知设备（配网得到的）按ID保存
 */
public class DevicePoolManager {
    private static final DevicePoolManager INSTANCE = new DevicePoolManager();

    public final Map<String, MideaDevice> devices = new ConcurrentHashMap<>();

    public static DevicePoolManager getInstance() {
        return INSTANCE;
    }

    /**
     * A repeated ID replaces the earlier entry.
     */
    public void addDevice(MideaDevice device) {
        if (device != null && device.getDeviceID() != null) {
            devices.put(device.getDeviceID(), device);
        }
    }

    /**
     * The null guard is needed because ConcurrentHashMap.get throws on a null key.
     */
    public MideaDevice getDeviceByID(String deviceId) {
        return deviceId == null ? null : devices.get(deviceId);
    }

    /**
     * The match ignores case, and a null sn returns null. If several devices share an SN, map
     * iteration order picks which one is returned.
     */
    public MideaDevice getDeviceBySN(String sn) {
        for (MideaDevice d : devices.values()) {
            if (sn != null && sn.equalsIgnoreCase(d.getDeviceSN())) {
                return d;
            }
        }
        return null;
    }
}

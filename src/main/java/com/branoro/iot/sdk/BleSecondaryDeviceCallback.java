package com.branoro.iot.sdk;

import android.bluetooth.BluetoothGatt;

/**
 * Events of one BLE peripheral (BaseBleDevice): connection state, data from its read
 * characteristic, write results and RSSI.
 */
public interface BleSecondaryDeviceCallback {
    /**
     * status and state as in BluetoothGatt; BleDevice.notifyConnected replays the current state
     * with status 0.
     */
    void onConnectionStateChange(BluetoothGatt gatt, int status, int state);

    void onNotifyData(String uuid, byte[] data);

    void onWriteData(String uuid, byte[] data, boolean isSuccess);

    void onRssiChanged(int rssi);
}

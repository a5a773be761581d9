/*
 * Holds one BLE scan result: the device, its signal strength, its raw advertisement bytes and a
 * code.
 */
package com.branoro.iot.sdk.bluetooth.model;

import android.bluetooth.BluetoothDevice;

/**
 * One scan result as the adapter reports it.
 */
public class BleDeviceModel extends BaseBleModel {
    public int code;
    public BluetoothDevice device;
    /**
     * Signal strength as the scan reported it.
     */
    public int rssi;
    /**
     * Raw advertisement bytes; the setter keeps the array reference and makes no copy.
     */
    public byte[] scanRecord;

    public int getCode() {
        return code;
    }

    public void setCode(int code) {
        this.code = code;
    }

    public BluetoothDevice getDevice() {
        return device;
    }

    public void setDevice(BluetoothDevice device) {
        this.device = device;
    }

    public int getRssi() {
        return rssi;
    }

    public void setRssi(int rssi) {
        this.rssi = rssi;
    }

    public byte[] getScanRecord() {
        return scanRecord;
    }

    public void setScanRecord(byte[] scanRecord) {
        // The caller's array is kept as is, so later changes to it show here.
        this.scanRecord = scanRecord;
    }
}

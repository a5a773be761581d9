package com.branoro.iot.sdk;

/**
 * Any GATT peripheral with caller-given service and characteristic UUIDs. Its data reaches the
 * listener only while needEvent is on.
 */
public class BleSecondaryGattDevice extends BaseBleDevice {

    public BleSecondaryGattDevice(String mac, String serviceUuid, String writeUuid, String readUuid, BleSecondaryDeviceCallback listener) {
        super(mac, serviceUuid, writeUuid, readUuid, listener);
    }

    @Override
    public synchronized void onDataReceived(String uuid, byte[] data) {
        // Data that arrives while needEvent is off is dropped, not buffered; each notification
        // counts as complete, with no frame assembly.
        if (needEvent && data != null) {
            System.arraycopy(data, 0, readBuffer, 0, data.length);
            readBufferLength = data.length;
            super.onDataReceived(uuid, data);
        }
    }
}

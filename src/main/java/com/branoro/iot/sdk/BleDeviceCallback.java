package com.branoro.iot.sdk;

import com.branoro.iot.sdk.bluetooth.model.ReciverFirmwareDataModel;

/**
 * Events of an appliance's own BLE module (BleDevice): besides the plain peripheral events, the
 * appliance data it carries, its active reports and its firmware status.
 */
public interface BleDeviceCallback extends BleSecondaryDeviceCallback {
    /**
     * deviceId is the BleDevice's own field, null until setDeviceId is called.
     */
    void onReceiveTransportData(String uuid, String deviceId, byte[] data);

    /**
     * data is a whole plain frame carrying the decrypted payload, not the payload alone.
     */
    void onReceiveNotifyData(String uuid, String deviceId, byte[] data);

    void onReceiveFirmwareData(String uuid, ReciverFirmwareDataModel model);
}

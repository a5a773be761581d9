package com.branoro.iot.sdk;

import com.branoro.iot.sdk.bluetooth.model.BaseBleModel;

/**
 * A raw notification from a device's read characteristic, as BleBluetoothManager passes it on.
 */
public class BleNotifyDataModel extends BaseBleModel {
    public String uuid;
    /**
     * Held as given; getData returns this same array, so later writes to it show through.
     */
    public byte[] data;

    public void setUuid(String uuid) {
        this.uuid = uuid;
    }

    public byte[] getData() {
        return data;
    }

    public void setData(byte[] data) {
        this.data = data;
    }
}

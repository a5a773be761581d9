/*
 * Event reporting one BLE write: the target UUID, the bytes written and whether it succeeded.
 */
package com.branoro.iot.sdk.bluetooth.model;

public class WriteDataModel extends BaseBleModel {
    public String uuid;
    public byte[] data;
    /**
     * False by default until set.
     */
    public boolean success;

    public void setUuid(String uuid) {
        this.uuid = uuid;
    }

    public void setData(byte[] data) {
        this.data = data;
    }

    public boolean isSuccess() {
        return success;
    }

    public void setSuccess(boolean success) {
        this.success = success;
    }
}

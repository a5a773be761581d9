/*
 * Holds bytes reported by a device together with its MAC; the MAC accessors are overridden so they
 * read and write this class's own mac field.
 */
package com.branoro.iot.sdk.bluetooth.model;

import com.branoro.iot.sdk.common.utils.Util;

public class ReciverNotifyDataModel extends BaseBleModel {
    /**
     * 主动上报数据
     */
    public byte[] data;
    public String mac;

    public byte[] getData() {
        return data;
    }

    @Override
    public String getMac() {
        return mac;
    }

    public void setData(byte[] data) {
        this.data = data;
    }

    @Override
    public void setMac(String mac) {
        this.mac = mac;
    }

    @Override
    public String toString() {
        // The data array is written as hex through Util.bytesToHexString so the bytes are readable
        // in logs.
        return "ReciverNotifyDataModel{" +
                "mac='" + mac + '\'' +
                ", data=" + Util.bytesToHexString(data) +
                '}';
    }
}

/*
 * Event with data received over BLE from one device, holding a status code, a message, the
 * characteristic UUID, the raw bytes and the same data parsed into a map.
 */
package com.branoro.iot.sdk.bluetooth.model;

import java.util.Map;

/**
 * Appliance data received over BLE, raw and as parsed by the device manager.
 */
public class ReciverTransportDataModel extends BaseBleModel {
    public int code;
    public String message;
    public String uuid;
    /**
     * Parsed form of byteDatas, keyed by field name.
     */
    public Map<String, Object> datas;
    public byte[] byteDatas;

    public int getCode() {
        return code;
    }

    public void setCode(int code) {
        this.code = code;
    }

    public void setMessage(String message) {
        this.message = message;
    }

    public void setUuid(String uuid) {
        this.uuid = uuid;
    }

    public void setDatas(Map<String, Object> datas) {
        this.datas = datas;
    }

    public void setByteDatas(byte[] byteDatas) {
        this.byteDatas = byteDatas;
    }
}

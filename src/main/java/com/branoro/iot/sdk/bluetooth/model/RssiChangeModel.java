/*
 * Event carrying a device's new signal strength.
 */
package com.branoro.iot.sdk.bluetooth.model;

public class RssiChangeModel extends BaseBleModel {
    public int rssi;

    public int getRssi() {
        return rssi;
    }

    public void setRssi(int rssi) {
        this.rssi = rssi;
    }
}

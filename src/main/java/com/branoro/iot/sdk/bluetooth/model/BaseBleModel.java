package com.branoro.iot.sdk.bluetooth.model;

/**
 * Base of the events BleBluetoothManager sends to its observers: the MAC of the device concerned.
 */
public class BaseBleModel {
    /**
     * A null or empty mac makes BaseObserver deliver the event to every observer.
     */
    public String mac;

    public String getMac() {
        return mac;
    }

    public void setMac(String mac) {
        this.mac = mac;
    }
}

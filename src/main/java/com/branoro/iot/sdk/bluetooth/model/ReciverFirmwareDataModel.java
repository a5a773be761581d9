/*
 * Event carrying the firmware version string reported by the module at the MAC in the base class.
 */
package com.branoro.iot.sdk.bluetooth.model;

/**
 * Firmware status reported by the module.
 */
public class ReciverFirmwareDataModel extends BaseBleModel {
    public String version;

    public String getVersion() {
        return version;
    }

    public void setVersion(String version) {
        this.version = version;
    }
}

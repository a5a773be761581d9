package com.branoro.iot.sdk.config.ble;

import com.branoro.iot.sdk.config.DeviceConfigParams;

/**
 * Parameters of the BLE tasks: the module's MAC, the token the cloud issued for it, the BLE
 * protocol version from its advert and the kind of second configuration (BleSecondConfigType;
 * 6 asks BleBluetoothManager.startComboBind only for the SN).
 */
public class DeviceBleConfigParams extends DeviceConfigParams {
    public String token;
    public String mac;
    public int proVersion;
    /**
     * 1 matches no BleSecondConfigType constant. Per that enum's rule, it means joining the router
     * at once.
     */
    public int bleSecondConfigType = 1;

    public DeviceBleConfigParams() {
    }

    public void setToken(String token) {
        this.token = token;
    }

    public void setMac(String mac) {
        this.mac = mac;
    }

    public String getMac() {
        return mac;
    }

    public int getBleSecondConfigType() {
        return bleSecondConfigType;
    }
}

package com.branoro.iot.sdk.bluetooth.model;

/**
 * Connection state change: state is a BluetoothGatt/BluetoothProfile STATE_*, status the GATT status.
 */
public class StateModel extends BaseBleModel {
    public int state;
    /**
     * status has a setter but no getter; read the field directly.
     */
    public int status;

    public int getState() {
        return state;
    }

    public void setState(int state) {
        this.state = state;
    }

    public void setStatus(int status) {
        this.status = status;
    }
}

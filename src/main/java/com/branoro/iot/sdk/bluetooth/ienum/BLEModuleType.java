package com.branoro.iot.sdk.bluetooth.ienum;

/**
 * BLE module type as bit 0 of the advert's status byte: 0 aloc (zigbee), 1 ti (non-mesh).
 */
public enum BLEModuleType {
    /**
     * -1 never equals a status bit value, which is 0 or 1.
     */
    ALL(-1),
    ALOC(0),
    TI(1);

    private final int value;

    BLEModuleType(int value) {
        this.value = value;
    }

    public int getValue() {
        return value;
    }
}

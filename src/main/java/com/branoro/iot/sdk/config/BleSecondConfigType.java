package com.branoro.iot.sdk.config;

/**
 * How the BLE second configuration hands the router to the module: PRE_CONNECT only stores it and
 * waits to be found (code 0 in the Wi-Fi info frame), AUTH_CONNECT joins at once with the link kept
 * up (code 2); any other value joins at once (code 1).
 */
public enum BleSecondConfigType {
    PRE_CONNECT(0),
    AUTH_CONNECT(2);

    private final int value;

    /**
     * Values are sent to the module as they are, so they must keep matching its codes 0 and 2.
     */
    BleSecondConfigType(int value) {
        this.value = value;
    }

    public int getValue() {
        return value;
    }
}

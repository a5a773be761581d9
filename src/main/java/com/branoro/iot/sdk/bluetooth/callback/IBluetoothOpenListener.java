/*
 * Receives adapter events: onSuccess when Bluetooth turns on, offSuccess when it turns off.
 */
package com.branoro.iot.sdk.bluetooth.callback;

public interface IBluetoothOpenListener {
    void onSuccess();

    void offSuccess();
}

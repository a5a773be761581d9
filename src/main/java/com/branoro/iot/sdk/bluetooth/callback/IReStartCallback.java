/*
 * BLE callback whose success value is an Integer.
 */
package com.branoro.iot.sdk.bluetooth.callback;

import com.branoro.iot.sdk.IBleCallback;

public interface IReStartCallback extends IBleCallback<Integer> {
}

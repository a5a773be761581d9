/*
 * Callback interface typed on Integer results, adding no members of its own.
 */
package com.branoro.iot.sdk.bluetooth.callback;

import com.branoro.iot.sdk.IBleCallback;

public interface IBleAuthStatusCallback extends IBleCallback<Integer> {
}

/*
 * Callback typed on Integer results that also signals when a command is sent.
 */
package com.branoro.iot.sdk.bluetooth.callback;

import com.branoro.iot.sdk.IBleCallback;

public interface IBleAuthResultCallback extends IBleCallback<Integer> {
    void onSendCmd();
}

package com.branoro.iot.sdk.bluetooth.callback;

import com.branoro.iot.sdk.IBleCallback;

/**
 * Result of a firmware upgrade: onSuccess with the version the module reports afterwards.
 */
public interface IOTACallback extends IBleCallback<String> {
}

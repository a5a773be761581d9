package com.branoro.iot.sdk.bluetooth.callback;

import com.branoro.iot.sdk.d_2;

/**
 * Result of a firmware upgrade: onSuccess with the version the module reports afterwards.
 */
public interface IOTACallback extends d_2<String> {
}

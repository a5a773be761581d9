/*
 * BLE callback whose success value is an AuthorityBleModel.
 */
package com.branoro.iot.sdk.bluetooth.callback;

import com.branoro.iot.sdk.bluetooth.model.AuthorityBleModel;
import com.branoro.iot.sdk.IBleCallback;

public interface IAuthorityCallback extends IBleCallback<AuthorityBleModel> {
}

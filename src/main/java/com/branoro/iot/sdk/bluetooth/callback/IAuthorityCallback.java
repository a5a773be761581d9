package com.branoro.iot.sdk.bluetooth.callback;

import com.branoro.iot.sdk.bluetooth.model.AuthorityBleModel;
import com.branoro.iot.sdk.d_2;

public interface IAuthorityCallback extends d_2<AuthorityBleModel> {
}

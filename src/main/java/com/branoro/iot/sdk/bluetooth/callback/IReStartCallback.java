package com.branoro.iot.sdk.bluetooth.callback;

import com.branoro.iot.sdk.d_2;

public interface IReStartCallback extends d_2<Integer> {
}

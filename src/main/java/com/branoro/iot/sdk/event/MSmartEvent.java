/*
 * Event handed to listeners, with final fields for its code, name and Bundle of data.
 */
package com.branoro.iot.sdk.event;

import android.os.Bundle;

/**
 * SDK事件：事件码、名称与数据
 */
public class MSmartEvent {
    public final int code;
    public final String name;
    public final Bundle data;

    public MSmartEvent(int code, String name, Bundle data) {
        this.code = code;
        this.name = name;
        this.data = data;
    }
}

/*
 * Callback that MSmartEventCenter invokes once per dispatched event.
 */
package com.branoro.iot.sdk.event;

/**
 * SDK事件监听
 */
public interface MSmartEventListener {
    void onSDKEventNotify(MSmartEvent event);
}

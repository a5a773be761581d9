/*
 * Process-wide listener registry. dispatchSDKEvent calls each registered listener in turn on the
 * caller's thread.
 */
package com.branoro.iot.sdk.event;

import java.util.concurrent.CopyOnWriteArraySet;

/**
 * SDK事件分发中心
 */
public class MSmartEventCenter {
    private static final MSmartEventCenter INSTANCE = new MSmartEventCenter();

    public final CopyOnWriteArraySet<MSmartEventListener> listeners = new CopyOnWriteArraySet<>();

    public static MSmartEventCenter getInstance() {
        return INSTANCE;
    }

    public void registerSDKEvent(MSmartEventListener listener) {
        listeners.add(listener);
    }

    public void unRegisterSDKEvent(MSmartEventListener listener) {
        listeners.remove(listener);
    }

    /**
     * Iteration runs over a snapshot, so a listener may unregister during dispatch. Adding a
     * listener twice keeps one entry.
     */
    public void dispatchSDKEvent(MSmartEvent event) {
        for (MSmartEventListener listener : listeners) {
            listener.onSDKEventNotify(event);
        }
    }
}

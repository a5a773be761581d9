package com.branoro.iot.sdk;

/**
 * The result callback of the SDK's BLE calls: one success value, or an error code with its message.
 */
public interface IBleCallback<T> {
    /**
     * Receives the call's result value of type T.
     */
    void onSuccess(T t);

    void onFail(int code, String msg);
}

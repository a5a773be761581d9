package com.branoro.iot.sdk;

/**
 * The SDK's generic result callback: one success value, or an error code with its message.
 */
public interface d_2<T> {
    void onSuccess(T t);

    void onFail(int code, String msg);
}

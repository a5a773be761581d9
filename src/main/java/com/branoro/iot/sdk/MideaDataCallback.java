/*
 * Carries one result: the data on completion, or an error message.
 */
package com.branoro.iot.sdk;

import com.branoro.iot.sdk.entity.MideaErrorMessage;

/**
 * 通用结果回调
 */
public interface MideaDataCallback<T> {
    void onComplete(T data);

    void onError(MideaErrorMessage errorMessage);
}

/*
 * Extends the data callback with progress updates of type P and an optional last-error report from
 * the module.
 */
package com.branoro.iot.sdk;

import com.branoro.iot.sdk.entity.ErrorInfo;

import java.util.Map;

/**
 * 带进度的结果回调（配网）
 */
public interface MideaProgressCallback<T, P> extends MideaDataCallback<T> {
    /**
     * Called for each progress step, before the final onComplete or onError.
     */
    void onProgressUpdate(P progress);

    /**
     * 模组上报的最后一次错误，默认不处理
     */
    default void onLastErrorReport(String deviceSN, String time, ErrorInfo errorInfo, Map<String, Object> extra) {
    }
}

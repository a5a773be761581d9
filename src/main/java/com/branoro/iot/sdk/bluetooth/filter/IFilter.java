package com.branoro.iot.sdk.bluetooth.filter;

/**
 * Scan filter: return true to drop the result.
 */
public interface IFilter<T> {
    boolean filter(T t);
}

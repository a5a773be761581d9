/*
 * Two function types, each holding its one-byte value, 0 or 1.
 */
package com.branoro.iot.sdk.event;

/**
 * 模组功能类型（写入配网信息的一个字节）
 */
public enum MSmartFunctionType {
    DOMESTIC((byte) 0), OVERSEAS((byte) 1);

    public final byte value;

    MSmartFunctionType(byte value) {
        this.value = value;
    }
}

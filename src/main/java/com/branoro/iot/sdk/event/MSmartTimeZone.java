/*
 * Each of the 25 constants holds a byte equal to its ordinal, so ZERO is 0 and WEST_12 is 24.
 */
package com.branoro.iot.sdk.event;

/**
 * 模组时区：0为零时区，1..12为东1..12区，13..24为西1..12区
 */
public enum MSmartTimeZone {
    ZERO((byte) 0),
    EAST_1((byte) 1),
    EAST_2((byte) 2),
    EAST_3((byte) 3),
    EAST_4((byte) 4),
    EAST_5((byte) 5),
    EAST_6((byte) 6),
    EAST_7((byte) 7),
    EAST_8((byte) 8),
    EAST_9((byte) 9),
    EAST_10((byte) 10),
    EAST_11((byte) 11),
    EAST_12((byte) 12),
    /**
     * West zones continue after east: west n is 12 + n, so WEST_8 is 20.
     */
    WEST_1((byte) 13),
    WEST_2((byte) 14),
    WEST_3((byte) 15),
    WEST_4((byte) 16),
    WEST_5((byte) 17),
    WEST_6((byte) 18),
    WEST_7((byte) 19),
    WEST_8((byte) 20),
    WEST_9((byte) 21),
    WEST_10((byte) 22),
    WEST_11((byte) 23),
    WEST_12((byte) 24);

    public final byte value;

    MSmartTimeZone(byte value) {
        this.value = value;
    }
}

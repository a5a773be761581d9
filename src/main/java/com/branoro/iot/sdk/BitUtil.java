package com.branoro.iot.sdk;

/**
 * Bit and byte helpers for BLE advert fields.
 */
public final class BitUtil {

    private BitUtil() {
    }

    /**
     * @return bit {@code bit} (0 = lowest) of {@code b} as 0 or 1
     */
    public static int getBit(byte b, int bit) {
        // The shift keeps the sign, but the mask leaves only the chosen bit, so bit 7 of (byte)
        // 0x80 gives 1.
        return (b >> bit) & 0x01;
    }

    /**
     * @return bit {@code bit} (0 = lowest) of {@code b} as a boolean
     */
    public static boolean isBitSet(byte b, int bit) {
        return getBit(b, bit) == 1;
    }

    /**
     * The module sends its Wi-Fi MAC lowest byte first; this returns the bytes in reverse order.
     */
    public static byte[] reverse(byte[] bytes) {
        // A new array is returned and the input is left unchanged; an empty input gives an empty
        // array.
        byte[] ret = new byte[bytes.length];
        for (int i = 0; i < bytes.length; i++) {
            ret[i] = bytes[bytes.length - 1 - i];
        }
        return ret;
    }
}

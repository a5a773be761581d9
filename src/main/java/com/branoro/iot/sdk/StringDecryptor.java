package com.branoro.iot.sdk;

/**
 * Stand-in for the SDK's string decoder. The strings it is given stay hidden: it decodes nothing
 * and returns its input unchanged.
 */
public final class StringDecryptor {

    /**
     * Only static use; the private constructor blocks instances.
     */
    private StringDecryptor() {
    }

    public static String decrypt(String s) {
        return s;
    }
}

package com.evvatec.comforthome.util;

/**
 * Project-defined: decodes nothing. The API key is used as the app assembles it.
 */
public class StringCipher {

    /**
     * Returns its argument unchanged, null included.
     */
    public static String decodeString(String text) {
        return text;
    }
}

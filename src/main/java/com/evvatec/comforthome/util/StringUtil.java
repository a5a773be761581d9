package com.evvatec.comforthome.util;

import java.util.Map;

public class StringUtil {

    /** Same as {@link WifiUtils#buildSignedQuery(Map, String)}. */
    public static String buildSignedQuery(Map<String, String> params, String path) {
        return WifiUtils.buildSignedQuery(params, path);
    }
}

package com.evvatec.comforthome.util;

import com.squareup.okhttp.OkHttpClient;

/**
 * A fresh okhttp client per call; the callers set its timeout and interceptors.
 */
public class HttpClientFactory {

    /**
     * Nothing is shared between clients, so one caller's timeout or interceptors never reach
     * another.
     */
    public static OkHttpClient create() {
        return new OkHttpClient();
    }
}

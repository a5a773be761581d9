/*
 * Builds a fourteen-digit request time stamp.
 */
package com.evvatec.comforthome.util;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

/**
 * The request stamp (yyyyMMddHHmmss, local time).
 */
public class TimeUtil {

    public static String getStamp() {
        // Locale.US keeps the digits ASCII whatever the device language, and a new formatter per
        // call avoids sharing SimpleDateFormat across threads.
        return new SimpleDateFormat("yyyyMMddHHmmss", Locale.US).format(new Date());
    }
}

package com.evvatec.comforthome.util;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

/**
 * The request stamp (yyyyMMddHHmmss, local time) under each name its callers use.
 */
public class TimeUtil2 {

    public static String getStamp() {
        return new SimpleDateFormat("yyyyMMddHHmmss", Locale.US).format(new Date());
    }

    public static String currentTimestamp() {
        return getStamp();
    }

    public static String getTimestamp() {
        return getStamp();
    }

    public static String getTimeStamp() {
        return getStamp();
    }

    public static String currentStamp() {
        return getStamp();
    }
}

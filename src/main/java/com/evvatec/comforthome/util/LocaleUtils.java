package com.evvatec.comforthome.util;

import android.content.Context;

import java.util.Locale;

/**
 * Language and country of the device's current locale.
 */
public class LocaleUtils {

    private static Locale locale(Context context) {
        Locale locale = context.getResources().getConfiguration().locale;
        // A null configuration locale falls back to the JVM default.
        return locale != null ? locale : Locale.getDefault();
    }

    /** Language code sent as "language", e.g. "en". */
    public static String getLocaleCode(Context context) {
        return locale(context).getLanguage();
    }

    /** Upper-case country code, e.g. "US". */
    public static String getCountryCode(Context context) {
        // Locale.ROOT keeps the upper-casing independent of the device language. A locale with no
        // country gives "".
        return locale(context).getCountry().toUpperCase(Locale.ROOT);
    }
}

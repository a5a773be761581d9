/*
 * Builds the intent for the system's location settings screen; the caller starts it.
 */
package com.evvatec.comforthome.util;

import android.content.Context;
import android.content.Intent;
import android.provider.Settings;

public class SettingsIntentUtils {

    /** Opens the system's location settings. */
    public static Intent getSettingsIntent(Context context) {
        return new Intent(Settings.ACTION_LOCATION_SOURCE_SETTINGS);
    }
}

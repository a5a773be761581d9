package com.evvatec.comforthome.util;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.provider.Settings;

public class AppSettingsUtils {

    /** Opens this app's details page in the system settings. */
    public static Intent getAppSettingsIntent(Context context) {
        // This gives a "package:" uri with this app's own name, so the page opened belongs to this
        // app only.
        return new Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS, Uri.fromParts("package", context.getPackageName(), null));
    }
}

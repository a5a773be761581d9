// Stand-in for com.elitech.zxing.view.PermissionPageUtils (zxing capture library, not public):
// the intent that opens this app's permission settings page.
package com.elitech.zxing.view;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.provider.Settings;

public class PermissionPageUtils {

    public static Intent getSettingsIntent(Activity activity) {
        Intent intent = new Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
        intent.setData(Uri.fromParts("package", activity.getPackageName(), null));
        return intent;
    }
}

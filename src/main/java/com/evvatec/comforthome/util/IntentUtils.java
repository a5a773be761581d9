/*
 * Starts activities by class from any context, optionally for a result.
 */
package com.evvatec.comforthome.util;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;

public class IntentUtils {

    public static void startActivity(Context context, Class<?> target) {
        Intent intent = new Intent(context, target);
        // Starting from a context that is not an Activity, such as the application, needs a new
        // task, otherwise Android throws.
        if (!(context instanceof Activity)) intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        context.startActivity(intent);
    }

    /** For a result when forResult (the context is then an Activity), otherwise a plain start. */
    public static void startActivityMaybeForResult(Context context, Class<?> target, boolean forResult, int requestCode) {
        if (forResult) {
            ((Activity) context).startActivityForResult(new Intent(context, target), requestCode);
        } else {
            startActivity(context, target);
        }
    }
}

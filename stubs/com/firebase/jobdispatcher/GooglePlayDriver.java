// Stand-in for Firebase JobDispatcher's com.firebase.jobdispatcher.GooglePlayDriver: runs scheduled
// jobs by starting their JobService in the app.
package com.firebase.jobdispatcher;

import android.content.Context;
import android.content.Intent;

public class GooglePlayDriver {
    static final String ACTION_EXECUTE = "com.firebase.jobdispatcher.ACTION_EXECUTE";

    private final Context context;

    public GooglePlayDriver(Context context) {
        this.context = context;
    }

    int schedule(Job job) {
        Intent intent = new Intent(ACTION_EXECUTE).setClassName(context, job.getService());
        intent.putExtra("tag", job.getTag());
        intent.putExtra("extras", job.getExtras());
        // Starts the job now, bypassing Google Play.
        return context.startService(intent) != null ? 0 : 2;
    }
}

// Stand-in for Firebase JobDispatcher's com.firebase.jobdispatcher.JobService: started by the driver
// (action com.firebase.jobdispatcher.ACTION_EXECUTE), it hands the job to onStartJob.
package com.firebase.jobdispatcher;

import android.app.Service;
import android.content.Intent;
import android.os.Bundle;
import android.os.IBinder;

public abstract class JobService extends Service {

    public abstract boolean onStartJob(JobParameters job);

    public abstract boolean onStopJob(JobParameters job);

    @Override
    public IBinder onBind(Intent intent) {
        // Returns null here; the real JobService returns a binder.
        return null;
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        if (intent != null && GooglePlayDriver.ACTION_EXECUTE.equals(intent.getAction())) {
            Bundle extras = intent.getBundleExtra("extras");
            Job job = new Job(getClass().getName(), intent.getStringExtra("tag"),
                    extras != null ? extras : new Bundle());
            // false: the job's work is done when onStartJob returns
            if (!onStartJob(job)) {
                stopSelf(startId);
            }
        }
        return START_NOT_STICKY;
    }
}

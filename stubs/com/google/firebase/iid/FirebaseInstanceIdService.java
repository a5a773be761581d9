// Stand-in for Firebase's com.google.firebase.iid.FirebaseInstanceIdService: the push service starts the
// app's subclass (action com.google.firebase.INSTANCE_ID_EVENT) when the token changed, which calls
// onTokenRefresh.
package com.google.firebase.iid;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;

public class FirebaseInstanceIdService extends Service {

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        onTokenRefresh();
        stopSelf(startId);
        return START_NOT_STICKY;
    }

    public void onTokenRefresh() {
    }
}

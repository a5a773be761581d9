// Stand-in for Firebase's com.google.firebase.iid.FirebaseInstanceId: the app instance's push token, kept in the
// app's storage and made when first asked for. As the push service does, it starts the app's service for
// com.google.firebase.INSTANCE_ID_EVENT when it makes a new token, and deliver (the push service's side, which
// the stand-in cloud sends through) starts the app's com.google.firebase.MESSAGING_EVENT service with a message
// sent to this device's token as extras. The app's services run on the main thread, as the system runs them.
package com.google.firebase.iid;

import android.app.ActivityThread;
import android.app.Application;
import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.ServiceInfo;
import android.os.Handler;
import android.os.Looper;

import java.util.Map;
import java.util.UUID;

public class FirebaseInstanceId {
    private static final FirebaseInstanceId INSTANCE = new FirebaseInstanceId();

    public static FirebaseInstanceId getInstance() {
        return INSTANCE;
    }

    private static SharedPreferences store() {
        return ActivityThread.currentApplication().getSharedPreferences("com.google.firebase.iid", Context.MODE_PRIVATE);
    }

    /**
     * Never null here; the real getToken can return null until a token is fetched.
     */
    public synchronized String getToken() {
        String token = store().getString("token", null);
        if (token == null) {
            token = UUID.randomUUID().toString().replace("-", "");
            store().edit().putString("token", token).commit();
            startAppService(new Intent("com.google.firebase.INSTANCE_ID_EVENT"));
        }
        return token;
    }

    public static void deliver(String token, Map<String, String> data) {
        if (token.equals(store().getString("token", null))) {
            Intent message = new Intent("com.google.firebase.MESSAGING_EVENT");
            for (Map.Entry<String, String> pair : data.entrySet()) {
                message.putExtra(pair.getKey(), pair.getValue());
            }
            startAppService(message);
        }
    }

    private static void startAppService(final Intent intent) {
        final Application app = ActivityThread.currentApplication();
        final ServiceInfo info = app.getPackageManager()
                .resolveService(intent.setPackage(app.getPackageName()), 0).serviceInfo;
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                try {
                    // A new instance per event that is never destroyed, unlike system-run
                    // services.
                    Service service = (Service) Class.forName(info.name).getConstructor().newInstance();
                    service.attach(app, null, info.name, null, app, null);
                    service.onCreate();
                    service.onStartCommand(intent.setClassName(app, info.name), 0, 1);
                } catch (ReflectiveOperationException e) {
                    throw new IllegalStateException(e);
                }
            }
        });
    }
}

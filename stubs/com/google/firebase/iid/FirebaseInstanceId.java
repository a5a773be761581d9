// Stand-in for Firebase's com.google.firebase.iid.FirebaseInstanceId: the app instance's push token,
// made when first asked for; deleteInstanceId drops it, so the next getToken makes a new one.
package com.google.firebase.iid;

import java.util.UUID;

public class FirebaseInstanceId {
    private static final FirebaseInstanceId INSTANCE = new FirebaseInstanceId();

    private String token;

    public static FirebaseInstanceId getInstance() {
        return INSTANCE;
    }

    public synchronized String getToken() {
        if (token == null) {
            token = UUID.randomUUID().toString().replace("-", "");
        }
        return token;
    }

    public synchronized void deleteInstanceId() {
        token = null;
    }
}

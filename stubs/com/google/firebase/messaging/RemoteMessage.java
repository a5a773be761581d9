// Stand-in for Firebase Cloud Messaging's com.google.firebase.messaging.RemoteMessage: one push message,
// read from the extras of the intent that delivered it (sender under "from", a notification body under
// "gcm.notification.body", every other plain String extra is a data pair).
package com.google.firebase.messaging;

import android.os.Bundle;

import java.util.HashMap;
import java.util.Map;

public class RemoteMessage {
    private final Bundle bundle;
    private Map<String, String> data;

    public RemoteMessage(Bundle bundle) {
        this.bundle = bundle;
    }

    public String getFrom() {
        return bundle.getString("from");
    }

    public Map<String, String> getData() {
        if (data == null) {
            data = new HashMap<String, String>();
            for (String key : bundle.keySet()) {
                Object value = bundle.get(key);
                // Keeps collapse_key and message_type as data, which the real getData drops.
                if (value instanceof String && !key.equals("from")
                        && !key.startsWith("google.") && !key.startsWith("gcm.")) {
                    data.put(key, (String) value);
                }
            }
        }
        return data;
    }

    public Notification getNotification() {
        return bundle.containsKey("gcm.notification.body") ? new Notification(bundle) : null;
    }

    public static class Notification {
        private final String body;

        Notification(Bundle bundle) {
            body = bundle.getString("gcm.notification.body");
        }

        public String getBody() {
            return body;
        }
    }
}

// Stand-in for com.google.firebase.messaging.RemoteMessage (firebase-messaging). The real AAR is on
// Maven Central but drags in firebase-common, whose FirebaseApp the Firebase stand-ins replace, and
// Play services. A message is the extras bundle of the delivering intent; its notification part sits
// under the keys FCM uses ("gcm.n.title", "gcm.n.body", older "gcm.notification.*").
package com.google.firebase.messaging;

import android.os.Bundle;

public final class RemoteMessage {
    private final Bundle bundle;

    public RemoteMessage(Bundle bundle) {
        this.bundle = bundle;
    }

    /** Null when the message carries no notification part (a data-only message). */
    public Notification getNotification() {
        Notification notification = new Notification(bundle);
        if (notification.getTitle() == null && notification.getBody() == null) {
            return null;
        }
        return notification;
    }

    public static class Notification {
        private final String title;
        private final String body;

        Notification(Bundle bundle) {
            title = read(bundle, "title");
            body = read(bundle, "body");
        }

        private static String read(Bundle bundle, String key) {
            String value = bundle.getString("gcm.n." + key);
            return value != null ? value : bundle.getString("gcm.notification." + key);
        }

        public String getTitle() {
            return title;
        }

        public String getBody() {
            return body;
        }
    }
}

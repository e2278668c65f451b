// Stand-in for com.google.firebase.analytics.FirebaseAnalytics (firebase-analytics, not served on Maven
// Central). There is no analytics server here: each logged event is kept, in order, in getLoggedEvents()
// (one shared instance per application, as with the real SDK) and written to the Android log.
package com.google.firebase.analytics;

import android.content.Context;
import android.os.Bundle;
import android.util.Log;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public final class FirebaseAnalytics {

    /** One event as it was logged. */
    public static final class Event {
        public final String name;
        public final Bundle params;

        Event(String name, Bundle params) {
            this.name = name;
            this.params = params;
        }

        @Override
        public String toString() {
            return name + " " + params;
        }
    }

    private static FirebaseAnalytics instance;

    private final Context context;
    private final List<Event> loggedEvents = Collections.synchronizedList(new ArrayList<>());

    private FirebaseAnalytics(Context context) {
        this.context = context;
    }

    public static synchronized FirebaseAnalytics getInstance(Context context) {
        Context applicationContext = context.getApplicationContext();
        if (instance == null || instance.context != applicationContext) {
            instance = new FirebaseAnalytics(applicationContext);
        }
        return instance;
    }

    public void logEvent(String name, Bundle params) {
        Event event = new Event(name, params == null ? null : new Bundle(params));
        loggedEvents.add(event);
        Log.i("FirebaseAnalytics", "logEvent: " + event);
    }

    public List<Event> getLoggedEvents() {
        return loggedEvents;
    }
}

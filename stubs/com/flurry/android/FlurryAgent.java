// Stand-in for com.flurry.android.FlurryAgent (Flurry analytics, not served on Maven Central; there is no
// Flurry server here). build() keeps the api key; each logged event is kept, in order, in
// getLoggedEvents() and written to the Android log.
package com.flurry.android;

import android.content.Context;
import android.util.Log;

import java.util.AbstractMap;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public final class FlurryAgent {
    private static final String TAG = "FlurryAgent";
    private static final List<Map.Entry<String, Map<String, String>>> loggedEvents =
            Collections.synchronizedList(new ArrayList<>());
    private static volatile String apiKey;

    private FlurryAgent() {
    }

    public static void logEvent(String eventId) {
        logEvent(eventId, Collections.<String, String>emptyMap());
    }

    public static void logEvent(String eventId, Map<String, String> parameters) {
        if (apiKey == null) {
            Log.w(TAG, "Flurry is not initialized, event " + eventId + " dropped");
            return;
        }
        Map<String, String> copy = parameters == null ? Collections.<String, String>emptyMap() : new HashMap<>(parameters);
        loggedEvents.add(new AbstractMap.SimpleImmutableEntry<>(eventId, copy));
        Log.i(TAG, "logEvent: " + eventId + " " + copy);
    }

    public static List<Map.Entry<String, Map<String, String>>> getLoggedEvents() {
        return loggedEvents;
    }

    public static class Builder {
        private boolean logEnabled;
        private boolean captureUncaughtExceptions = true;

        public Builder withLogEnabled(boolean logEnabled) {
            this.logEnabled = logEnabled;
            return this;
        }

        public Builder withCaptureUncaughtExceptions(boolean captureUncaughtExceptions) {
            this.captureUncaughtExceptions = captureUncaughtExceptions;
            return this;
        }

        /**
         * The captureUncaughtExceptions flag only appears in the log line, and no
         * uncaught-exception handler is installed, whereas Flurry's builder installs one when that
         * flag is true.
         */
        public void build(Context context, String apiKey) {
            FlurryAgent.apiKey = apiKey;
            if (logEnabled) {
                Log.i(TAG, "Initialized with api key " + apiKey + ", capture exceptions: " + captureUncaughtExceptions);
            }
        }
    }
}

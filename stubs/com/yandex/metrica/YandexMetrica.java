// Stand-in for com.yandex.metrica.YandexMetrica (AppMetrica legacy SDK, mobmetricalib, not served on Maven
// Central; there is no AppMetrica server here). activate() keeps the config; the user profile id and each
// reported event are kept (events in order, in getReportedEvents()) and written to the Android log.
package com.yandex.metrica;

import android.app.Application;
import android.content.Context;
import android.util.Log;

import java.util.AbstractMap;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public final class YandexMetrica {
    private static final String TAG = "AppMetrica";
    private static final List<Map.Entry<String, Map<String, Object>>> reportedEvents =
            Collections.synchronizedList(new ArrayList<>());
    private static volatile YandexMetricaConfig config;
    private static volatile String userProfileId;

    private YandexMetrica() {
    }

    public static void activate(Context context, YandexMetricaConfig config) {
        YandexMetrica.config = config;
    }

    public static void setUserProfileID(String profileId) {
        userProfileId = profileId;
    }

    public static String getUserProfileID() {
        return userProfileId;
    }

    public static void enableActivityAutoTracking(Application application) {
        if (config == null) {
            Log.w(TAG, "AppMetrica is not activated");
        }
    }

    public static void reportEvent(String eventName, Map<String, Object> attributes) {
        if (config == null) {
            Log.w(TAG, "AppMetrica is not activated, event " + eventName + " dropped");
            return;
        }
        Map<String, Object> copy = attributes == null ? Collections.<String, Object>emptyMap() : new HashMap<>(attributes);
        reportedEvents.add(new AbstractMap.SimpleImmutableEntry<>(eventName, copy));
        if (Boolean.TRUE.equals(config.logs)) {
            Log.i(TAG, "reportEvent: " + eventName + " " + copy);
        }
    }

    public static List<Map.Entry<String, Map<String, Object>>> getReportedEvents() {
        return reportedEvents;
    }
}

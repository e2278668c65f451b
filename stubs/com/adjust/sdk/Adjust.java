// Stand-in for com.adjust.sdk.Adjust (Adjust SDK 4.x, not served on Maven Central; there is no attribution
// server here). onCreate starts it with a valid config: the device gets an Adjust id (adid), kept in the
// app's preferences like the real SDK keeps it, and the attribution of an install no campaign brought
// ("Organic") is delivered to the attribution listener on the main thread, as the server's answer would be.
// Sessions (onResume/onPause) and the push token are kept where a test or a run can read them. A new
// application (as each test has) may start it again.
package com.adjust.sdk;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;

import java.util.UUID;

public class Adjust {
    private static final String TAG = "Adjust";

    private static AdjustConfig config;
    private static AdjustAttribution attribution;
    private static String pushToken;
    private static boolean resumed;
    private static int sessionCount;

    public static synchronized void onCreate(AdjustConfig adjustConfig) {
        if (config != null && adjustConfig != null && config.context == adjustConfig.context) {
            Log.e(TAG, "Adjust already initialized");
            return;
        }
        if (adjustConfig == null || !adjustConfig.isValid()) {
            Log.e(TAG, "AdjustConfig not initialized correctly");
            return;
        }
        config = adjustConfig;
        SharedPreferences preferences = adjustConfig.context.getSharedPreferences("adjust_preferences", Context.MODE_PRIVATE);
        String adid = preferences.getString("adid", null);
        if (adid == null) {
            adid = UUID.randomUUID().toString().replace("-", "");
            preferences.edit().putString("adid", adid).apply();
        }
        AdjustAttribution organic = new AdjustAttribution();
        organic.trackerName = "Organic";
        organic.network = "Organic";
        organic.adid = adid;
        attribution = organic;
        Log.i(TAG, "Started in " + adjustConfig.environment + " with app token " + adjustConfig.appToken);
        final OnAttributionChangedListener listener = adjustConfig.onAttributionChangedListener;
        if (listener != null) {
            new Handler(Looper.getMainLooper()).post(() -> listener.onAttributionChanged(organic));
        }
    }

    public static synchronized void onResume() {
        if (config == null) {
            Log.e(TAG, "Adjust not initialized, onResume ignored");
            return;
        }
        if (!resumed) {
            resumed = true;
            sessionCount++;
        }
    }

    public static synchronized void onPause() {
        resumed = false;
    }

    public static synchronized String getAdid() {
        return attribution == null ? null : attribution.adid;
    }

    public static synchronized AdjustAttribution getAttribution() {
        return attribution;
    }

    public static synchronized void setPushToken(String token, Context context) {
        pushToken = token;
    }

    public static synchronized String getPushToken() {
        return pushToken;
    }

    public static synchronized int getSessionCount() {
        return sessionCount;
    }
}

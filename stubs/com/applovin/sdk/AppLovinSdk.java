// Stand-in for the AppLovin MAX SDK entry point (com.applovin:applovin-sdk 11.x), which is not served here.
// Initialises after a short delay on the main looper and keeps the settings the app sets.
package com.applovin.sdk;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

public class AppLovinSdk {

    public interface SdkInitializationListener {
        void onSdkInitialized(AppLovinSdkConfiguration configuration);
    }

    private static AppLovinSdk instance;

    private final AppLovinSdkSettings settings = new AppLovinSdkSettings();
    private String mediationProvider;
    private String userIdentifier;
    private boolean initialized;

    public static synchronized AppLovinSdk getInstance(Context context) {
        if (instance == null) instance = new AppLovinSdk();
        return instance;
    }

    public static void initializeSdk(Context context, SdkInitializationListener listener) {
        AppLovinSdk sdk = getInstance(context);
        new Handler(Looper.getMainLooper()).postDelayed(() -> {
            sdk.initialized = true;
            if (listener != null) listener.onSdkInitialized(new AppLovinSdkConfiguration() { });
        }, 100);
    }

    public boolean isInitialized() {
        return initialized;
    }

    public AppLovinSdkSettings getSettings() {
        return settings;
    }

    public String getMediationProvider() {
        return mediationProvider;
    }

    public void setMediationProvider(String mediationProvider) {
        this.mediationProvider = mediationProvider;
    }

    public String getUserIdentifier() {
        return userIdentifier;
    }

    public void setUserIdentifier(String userIdentifier) {
        this.userIdentifier = userIdentifier;
    }

    /**
     * Only writes the provider, user id and initialised flag to the Android log, whereas
     * AppLovin's showMediationDebugger opens its on-screen mediation debugger.
     */
    public void showMediationDebugger() {
        android.util.Log.i("AppLovinSdk", "mediation debugger: provider=" + mediationProvider
                + " user=" + userIdentifier + " initialized=" + initialized);
    }
}

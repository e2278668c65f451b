// Stand-in for AppLovin MAX's privacy settings (not served here): keeps the user's GDPR consent.
package com.applovin.sdk;

import android.content.Context;

public class AppLovinPrivacySettings {
    private static Boolean hasUserConsent;

    public static void setHasUserConsent(boolean consent, Context context) {
        hasUserConsent = consent;
    }

    public static boolean hasUserConsent(Context context) {
        return hasUserConsent != null && hasUserConsent;
    }
}

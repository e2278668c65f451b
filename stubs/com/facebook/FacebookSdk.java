// Stand-in for com.facebook.FacebookSdk (facebook-core). The real package is served, but it sends every
// event to Facebook's servers and needs an app id and client token from the manifest to start, so a run
// here uses this stand-in: it keeps the debug flag the app sets.
package com.facebook;

public final class FacebookSdk {
    private static volatile boolean isDebugEnabled;

    private FacebookSdk() {
    }

    public static void setIsDebugEnabled(boolean enabled) {
        isDebugEnabled = enabled;
    }

    public static boolean isDebugEnabled() {
        return isDebugEnabled;
    }
}

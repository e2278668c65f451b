// Stand-in for SafeDK's DexBridge, which SafeDK's build-time instrumentation injects into the app
// (no public artifact). It lets the instrumented calls run; there is no SDK to notify here.
package com.safedk.android.internal;

import android.app.Application;

public final class DexBridge {
    private DexBridge() {
    }

    public static void appClassOnCreateBefore(Application application) {
    }
}

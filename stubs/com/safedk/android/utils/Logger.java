// Stand-in for SafeDK's Logger, injected by SafeDK's build-time instrumentation (no public
// artifact). It writes the message to the Android log.
package com.safedk.android.utils;

import android.util.Log;

public final class Logger {
    private Logger() {
    }

    public static int d(String message) {
        return Log.d("SafeDK", message);
    }
}

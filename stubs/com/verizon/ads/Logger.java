// Stand-in for the Verizon Ads SDK's Logger (a vendor SDK, not available here): writes to android.util.Log.
package com.verizon.ads;

import android.util.Log;

public final class Logger {
    private static int logLevel = Log.INFO;
    private final String tag;

    private Logger(String tag) {
        this.tag = tag;
    }

    public static Logger getInstance(Class<?> cls) {
        return new Logger(cls.getSimpleName());
    }

    public static boolean isLogLevelEnabled(int level) {
        return level >= logLevel;
    }

    public void d(String message) {
        if (isLogLevelEnabled(Log.DEBUG)) Log.d(tag, message);
    }

    public void e(String message) {
        Log.e(tag, message);
    }

    public void e(String message, Throwable t) {
        Log.e(tag, message, t);
    }
}

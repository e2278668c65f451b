// Stand-in for the Unity SCAR adapter (Unity Ads' Google-ads bridge, not served here): no ad network, so nothing ever loads.
package com.unity3d.scar.adapter.common;

import android.os.Handler;
import android.os.Looper;

public final class Utils {
    public static void runOnUiThread(Runnable runnable) {
        new Handler(Looper.getMainLooper()).post(runnable);
    }
}

// Stand-in for AppLovin MAX's banner view MaxAdView (com.applovin:applovin-sdk 11.x, not served here):
// a load fills it with a plain placeholder colour after a short delay, or fails with the code a test sets.
package com.applovin.mediation.ads;

import android.content.Context;
import android.graphics.Color;
import android.os.Handler;
import android.os.Looper;
import android.widget.RelativeLayout;

import com.applovin.mediation.MaxAdFormat;
import com.applovin.mediation.MaxAdViewAdListener;

import java.util.HashMap;
import java.util.Map;

public class MaxAdView extends RelativeLayout {
    private final String adUnitId;
    private final Handler handler = new Handler(Looper.getMainLooper());
    private final Map<String, String> extraParameters = new HashMap<>();
    private MaxAdViewAdListener listener;
    private boolean destroyed;

    public MaxAdView(String adUnitId, Context context) {
        super(context);
        this.adUnitId = adUnitId;
    }

    public void setListener(MaxAdViewAdListener listener) {
        this.listener = listener;
    }

    public void setExtraParameter(String key, String value) {
        extraParameters.put(key, value);
    }

    public void loadAd() {
        if (destroyed) return;
        handler.postDelayed(() -> {
            if (destroyed) return;
            int code = StandInAdNetwork.loadErrorCode;
            if (code != 0) {
                if (listener != null) {
                    listener.onAdLoadFailed(adUnitId, StandInAdNetwork.error(code, StandInAdNetwork.describe(code)));
                }
            } else {
                setBackgroundColor(Color.LTGRAY);
                if (listener != null) listener.onAdLoaded(StandInAdNetwork.ad(adUnitId, MaxAdFormat.BANNER));
            }
        }, StandInAdNetwork.loadDelayMs);
    }

    // The stand-in loads only when asked: it has no refresh timer to start or stop.
    public void startAutoRefresh() {
    }

    public void stopAutoRefresh() {
    }

    public void destroy() {
        destroyed = true;
        listener = null;
        handler.removeCallbacksAndMessages(null);
    }
}

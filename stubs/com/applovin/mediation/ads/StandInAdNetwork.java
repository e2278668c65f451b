// Not part of AppLovin's API: the ad network behind this stand-in for AppLovin MAX (not served here).
// Every ad loads after a short delay on the main looper, or fails with the MAX error code a test sets;
// a full-screen ad covers the activity while it shows, then closes by itself after showDurationMs.
package com.applovin.mediation.ads;

import android.app.Activity;
import android.graphics.Color;
import android.os.Handler;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.applovin.mediation.MaxAd;
import com.applovin.mediation.MaxAdFormat;
import com.applovin.mediation.MaxAdListener;
import com.applovin.mediation.MaxError;
import com.applovin.mediation.MaxReward;
import com.applovin.mediation.MaxRewardedAdListener;

public final class StandInAdNetwork {
    /** MAX error code that every following load fails with (204 no fill, -1009 no network); 0 loads. */
    public static volatile int loadErrorCode = 0;
    public static volatile long loadDelayMs = 300;
    public static volatile long showDurationMs = 1000;

    static final int ERROR_FULLSCREEN_AD_NOT_READY = -24;

    private StandInAdNetwork() {
    }

    static MaxAd ad(final String adUnitId, final MaxAdFormat format) {
        return new MaxAd() {
            @Override public String getAdUnitId() { return adUnitId; }
            @Override public MaxAdFormat getFormat() { return format; }
            // A fixed network name, whereas MAX names the mediated network that served the ad.
            @Override public String getNetworkName() { return "AppLovin"; }
            // A fixed zero, whereas MAX reports the revenue of the ad.
            @Override public double getRevenue() { return 0.0; }
        };
    }

    static MaxError error(final int code, final String message) {
        return new MaxError() {
            @Override public int getCode() { return code; }
            @Override public String getMessage() { return message; }
        };
    }

    static String describe(int code) {
        switch (code) {
            case 204: return "No Fill";
            case -1009: return "No Network";
            case -1001: return "Network Timeout";
            default: return "Ad Load Failed";
        }
    }

    /** One full-screen ad unit: loads, shows over the activity, rewards (if rewarded) and closes. */
    static final class Fullscreen {
        private final String adUnitId;
        private final MaxAdFormat format;
        private final Activity activity;
        private final Handler handler = new Handler(Looper.getMainLooper());
        MaxAdListener listener;
        private boolean loading;
        private boolean ready;
        private boolean destroyed;

        Fullscreen(String adUnitId, MaxAdFormat format, Activity activity) {
            this.adUnitId = adUnitId;
            this.format = format;
            this.activity = activity;
        }

        boolean isReady() {
            return ready && !destroyed;
        }

        void load() {
            if (destroyed || loading || ready) return;
            loading = true;
            handler.postDelayed(() -> {
                loading = false;
                if (destroyed) return;
                int code = loadErrorCode;
                if (code != 0) {
                    if (listener != null) listener.onAdLoadFailed(adUnitId, error(code, describe(code)));
                } else {
                    ready = true;
                    if (listener != null) listener.onAdLoaded(ad(adUnitId, format));
                }
            }, loadDelayMs);
        }

        void show(String placement) {
            final MaxAd ad = ad(adUnitId, format);
            if (!isReady()) {
                handler.post(() -> {
                    if (listener != null) listener.onAdDisplayFailed(ad, error(ERROR_FULLSCREEN_AD_NOT_READY, "Ad not ready"));
                });
                return;
            }
            ready = false;
            final View cover = new FrameLayout(activity);
            cover.setBackgroundColor(Color.BLACK);
            cover.setClickable(true);
            handler.post(() -> {
                activity.addContentView(cover, new ViewGroup.LayoutParams(
                        ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
                if (listener != null) listener.onAdDisplayed(ad);
                if (listener instanceof MaxRewardedAdListener) {
                    ((MaxRewardedAdListener) listener).onRewardedVideoStarted(ad);
                }
            });
            // A rewarded listener is always told that the video completed and is always rewarded
            // before the ad hides, whereas in MAX the reward depends on the user watching the ad.
            handler.postDelayed(() -> {
                if (listener instanceof MaxRewardedAdListener) {
                    MaxRewardedAdListener rewarded = (MaxRewardedAdListener) listener;
                    rewarded.onRewardedVideoCompleted(ad);
                    rewarded.onUserRewarded(ad, reward());
                }
                if (cover.getParent() instanceof ViewGroup) ((ViewGroup) cover.getParent()).removeView(cover);
                if (listener != null) listener.onAdHidden(ad);
            }, showDurationMs);
        }

        void destroy() {
            destroyed = true;
            ready = false;
            listener = null;
        }

        private static MaxReward reward() {
            return new MaxReward() {
                @Override public String getLabel() { return ""; }
                @Override public int getAmount() { return 0; }
            };
        }
    }
}

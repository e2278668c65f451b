// Stand-in for AppLovin MAX's MaxInterstitialAd (com.applovin:applovin-sdk 11.x, not served here).
package com.applovin.mediation.ads;

import android.app.Activity;

import com.applovin.mediation.MaxAdFormat;
import com.applovin.mediation.MaxAdListener;

public class MaxInterstitialAd {
    private final StandInAdNetwork.Fullscreen ad;

    public MaxInterstitialAd(String adUnitId, Activity activity) {
        ad = new StandInAdNetwork.Fullscreen(adUnitId, MaxAdFormat.INTERSTITIAL, activity);
    }

    public void setListener(MaxAdListener listener) {
        ad.listener = listener;
    }

    public void loadAd() {
        ad.load();
    }

    public boolean isReady() {
        return ad.isReady();
    }

    public void showAd(String placement) {
        ad.show(placement);
    }

    public void destroy() {
        ad.destroy();
    }
}

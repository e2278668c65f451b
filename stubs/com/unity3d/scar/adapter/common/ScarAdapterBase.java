// Stand-in for the Unity SCAR adapter (Unity Ads' Google-ads bridge, not served here): no ad network, so nothing ever loads.
package com.unity3d.scar.adapter.common;

import android.content.Context;

import com.unity3d.scar.adapter.common.scarads.IScarAd;
import com.unity3d.scar.adapter.common.scarads.IScarInterstitialAdListenerWrapper;
import com.unity3d.scar.adapter.common.scarads.IScarRewardedAdListenerWrapper;
import com.unity3d.scar.adapter.common.scarads.ScarAdMetadata;
import com.unity3d.scar.adapter.common.signals.SignalsCollectorBase;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/**
 * Unlike the library's class, this one has no signal collection and no show method, so only the
 * two loaders remain.
 */
public abstract class ScarAdapterBase {
    protected SignalsCollectorBase _signalCollector;
    protected Map<String, IScarAd> _loadedAds = new ConcurrentHashMap<>();
    protected IAdsErrorHandler _adsErrorHandler;

    public ScarAdapterBase(IAdsErrorHandler adsErrorHandler) {
        _adsErrorHandler = adsErrorHandler;
    }

    public abstract void loadInterstitialAd(Context context, ScarAdMetadata scarAd, IScarInterstitialAdListenerWrapper adListenerWrapper);

    public abstract void loadRewardedAd(Context context, ScarAdMetadata scarAd, IScarRewardedAdListenerWrapper adListenerWrapper);
}

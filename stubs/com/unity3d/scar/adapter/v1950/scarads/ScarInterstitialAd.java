// Stand-in for the Unity SCAR adapter (Unity Ads' Google-ads bridge, not served here): no ad network, so nothing ever loads.
package com.unity3d.scar.adapter.v1950.scarads;

import android.content.Context;

import com.unity3d.scar.adapter.common.IAdsErrorHandler;
import com.unity3d.scar.adapter.common.scarads.IScarAd;
import com.unity3d.scar.adapter.common.scarads.IScarInterstitialAdListenerWrapper;
import com.unity3d.scar.adapter.common.scarads.IScarLoadListener;
import com.unity3d.scar.adapter.common.scarads.ScarAdMetadata;

public class ScarInterstitialAd implements IScarAd {
    public ScarInterstitialAd(Context context, QueryInfoMetadata queryInfoMetadata, ScarAdMetadata scarAdMetadata, IAdsErrorHandler adsErrorHandler, IScarInterstitialAdListenerWrapper adListenerWrapper) {
    }

    @Override
    public void loadAd(IScarLoadListener loadListener) {
    }
}

package app.scar;

import android.content.Context;

import com.unity3d.scar.adapter.common.IAdsErrorHandler;
import com.unity3d.scar.adapter.common.ScarAdapterBase;
import com.unity3d.scar.adapter.common.Utils;
import com.unity3d.scar.adapter.common.scarads.IScarInterstitialAdListenerWrapper;
import com.unity3d.scar.adapter.common.scarads.IScarLoadListener;
import com.unity3d.scar.adapter.common.scarads.IScarRewardedAdListenerWrapper;
import com.unity3d.scar.adapter.common.scarads.ScarAdMetadata;
import com.unity3d.scar.adapter.v1950.scarads.ScarInterstitialAd;
import com.unity3d.scar.adapter.v1950.scarads.ScarRewardedAd;
import com.unity3d.scar.adapter.v1950.signals.SignalsCollector;
import com.unity3d.scar.adapter.v1950.signals.SignalsStorage;

/**
 * Requests are built on the caller's thread and loaded through Utils.runOnUiThread; an adapter is stored in _loadedAds
 * only after it reports a load.
 */
public class ScarAdapter extends ScarAdapterBase {
    private SignalsStorage adapterCache = new SignalsStorage();

    public ScarAdapter(IAdsErrorHandler proxyAdapter) {
        super(proxyAdapter);
        // The collector is given the same cache that the load methods read, so both use one set of entries.
        _signalCollector = new SignalsCollector(adapterCache);
    }

    @Override
    public void loadInterstitialAd(final Context context, final ScarAdMetadata scarAdapterRequest, final IScarInterstitialAdListenerWrapper adapterLoadListener) {
        final ScarInterstitialAd adapter = new ScarInterstitialAd(
                context,
                adapterCache.getQueryInfoMetadata(scarAdapterRequest.getPlacementId()),
                scarAdapterRequest,
                _adsErrorHandler,
                adapterLoadListener);

        Utils.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                adapter.loadAd(new IScarLoadListener() {
                    @Override
                    public void onAdLoaded() {
                        // Keyed by the request's placement id. A later load with the same key replaces the
                        // earlier adapter.
                        ScarAdapter.this._loadedAds.put(scarAdapterRequest.getPlacementId(), adapter);
                    }
                });
            }
        });
    }

    @Override
    public void loadRewardedAd(final Context context, final ScarAdMetadata scarAdapterRequest, final IScarRewardedAdListenerWrapper adapterRewardListener) {
        final ScarRewardedAd adapter = new ScarRewardedAd(
                context,
                adapterCache.getQueryInfoMetadata(scarAdapterRequest.getPlacementId()),
                scarAdapterRequest,
                _adsErrorHandler,
                adapterRewardListener);

        Utils.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                adapter.loadAd(new IScarLoadListener() {
                    @Override
                    public void onAdLoaded() {
                        // Same rule as interstitials: stored only after a load, under the
                        // request's key.
                        ScarAdapter.this._loadedAds.put(scarAdapterRequest.getPlacementId(), adapter);
                    }
                });
            }
        });
    }
}

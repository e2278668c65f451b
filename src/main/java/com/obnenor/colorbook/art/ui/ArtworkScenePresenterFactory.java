/*
 * Builds a new ArtworkPresenter from eight dependencies the caller has already resolved, handing
 * them to the constructor in the order received. It stores no providers, so get() throws, and the
 * static create is the only way to obtain a presenter from this class.
 */
package com.obnenor.colorbook.art.ui;

import com.obnenor.advertizer.Advertizer;
import com.obnenor.colorbook.common.campaigns.CampaignPresenter;
import com.obnenor.colorbook.tweak.TweakPreferences;

import analytics.AnalyticsTracker;
import analytics.CampaignController;
import app.billing3.SubscriptionManager;
import app.network.ConnectivityMonitor;
import app.repository2.ArtworkRepository;

import javax.inject.Provider;

public final class ArtworkScenePresenterFactory implements Provider<ArtworkPresenter> {
    /**
     * Several parameter names do not match their types: purchaseController is a
     * SubscriptionManager, shaker a TweakPreferences and remoteConfig a CampaignController.
     */
    public static ArtworkPresenter create(ArtworkRepository artworkRepository,
                                               Advertizer advertizer,
                                               SubscriptionManager purchaseController,
                                               AnalyticsTracker analyticsTracker,
                                               ConnectivityMonitor networkManager,
                                               CampaignPresenter campaignPresenter,
                                               TweakPreferences shaker,
                                               CampaignController remoteConfig) {
        // Each call builds a new presenter, and nothing is cached.
        return new ArtworkPresenter(artworkRepository,
                advertizer,
                purchaseController,
                analyticsTracker,
                networkManager,
                campaignPresenter,
                shaker,
                remoteConfig);
    }

    @Override
    public ArtworkPresenter get() {
        // Only the static factory method is supported.
        throw new UnsupportedOperationException();
    }
}

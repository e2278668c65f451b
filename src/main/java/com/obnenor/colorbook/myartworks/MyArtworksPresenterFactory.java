/*
 * Makes my-artworks presenters from seven collaborators: artwork repository, DrateLix manager,
 * subscription manager, analytics tracker, advertizer, campaign presenter and rewarded ad
 * controller. Only the static create builds one; get, the Provider method, always throws, so each
 * caller must pass every argument to create.
 */
package com.obnenor.colorbook.myartworks;

import com.obnenor.advertizer.Advertizer;
import com.obnenor.colorbook.common.ads.RewardedAdController;
import com.obnenor.colorbook.common.campaigns.CampaignPresenter;

import analytics.AnalyticsTracker;
import app.billing3.SubscriptionManager;
import app.repository2.ArtworkRepository;
import dratelix.DrateLixManager;

import javax.inject.Provider;

public final class MyArtworksPresenterFactory implements Provider<MyArtworksPresenter> {

    /**
     * Returns a fresh presenter on each call; the arguments go to the constructor in its order.
     */
    public static MyArtworksPresenter create(ArtworkRepository artworkRepository,
                                             DrateLixManager dailyPicRepository,
                                             SubscriptionManager purchaseController,
                                             AnalyticsTracker analytics,
                                             Advertizer advertizer,
                                             CampaignPresenter campaignsPresenter,
                                             RewardedAdController rewardedVideoManager) {
        // Names such as dailyPicRepository for a DrateLixManager and purchaseController for a
        // SubscriptionManager don't follow the types; only position ties each argument to the
        // constructor.
        return new MyArtworksPresenter(artworkRepository,
                dailyPicRepository,
                purchaseController,
                analytics,
                advertizer,
                campaignsPresenter,
                rewardedVideoManager);
    }

    @Override
    public MyArtworksPresenter get() {
        // Only the static factory method is supported.
        throw new UnsupportedOperationException();
    }
}

/*
 * Builds a new AdventureGalleryPresenter from six dependencies the caller has already resolved,
 * passing them straight to the constructor through the static create method. The class keeps no
 * providers, so get() has nothing to build from and throws. Code that needs a presenter must call
 * create with every argument in hand.
 */
package com.obnenor.colorbook.adventures.ui;

import com.obnenor.advertizer.Advertizer;
import com.obnenor.colorbook.common.ads.RewardedAdController;
import com.obnenor.colorbook.common.campaigns.CampaignPresenter;

import app.repository.PictureRepository;
import analytics.AnalyticsTracker;
import app.billing3.SubscriptionManager;

import javax.inject.Provider;

public final class AdventureGalleryPresenterFactory implements Provider<AdventureGalleryPresenter> {

    public static AdventureGalleryPresenter create(PictureRepository pictureRepository,
                                                   Advertizer advertizer,
                                                   AnalyticsTracker analytics,
                                                   SubscriptionManager billing,
                                                   CampaignPresenter campaigns,
                                                   RewardedAdController adsPresenter) {
        // Nothing is cached, so two calls give two separate presenters.
        return new AdventureGalleryPresenter(pictureRepository,
                advertizer,
                analytics,
                billing,
                campaigns,
                adsPresenter);
    }

    @Override
    public AdventureGalleryPresenter get() {
        // Only the static factory method is supported.
        throw new UnsupportedOperationException();
    }
}

package com.obnenor.colorbook.share.ui;

import com.obnenor.colorbook.common.campaigns.CampaignPresenter;

import analytics.AnalyticsTracker;
import app.repository2.ArtworkRepository;
import navigation.ActivityNavigator;

import javax.inject.Provider;

/**
 * get() always throws, so this type is usable only through the static create method.
 */
public final class MovieSharePresenterFactory implements Provider<MovieSharePresenter> {

    /**
     * Returns a fresh presenter on each call; the arguments go to the constructor in its order.
     */
    public static MovieSharePresenter create(ActivityNavigator permissions,
                                             ArtworkRepository artworkRepository,
                                             AnalyticsTracker analytics,
                                             CampaignPresenter campaignsPresenter) {
        return new MovieSharePresenter(permissions, artworkRepository, analytics, campaignsPresenter);
    }

    @Override
    public MovieSharePresenter get() {
        // Only the static factory method is supported.
        throw new UnsupportedOperationException();
    }
}

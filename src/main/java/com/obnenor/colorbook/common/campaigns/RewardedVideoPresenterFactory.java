/*
 * Builds RewardedVideoPresenter instances from four dependencies, among them a
 * RewardedAdController. The static create stores four providers without calling them. get()
 * resolves one value from each and passes them to newRewardedVideoPresenter, which can also be
 * called directly.
 */
package com.obnenor.colorbook.common.campaigns;

import com.obnenor.colorbook.common.ads.RewardedAdController;
import com.obnenor.colorbook.common.utils.ArtworkUnlockRelay;

import analytics.CampaignController;
import app.alerts.PopupPresenter;

import javax.inject.Provider;

public final class RewardedVideoPresenterFactory implements Provider<RewardedVideoPresenter> {
    /**
     * Where this provider is an AdsPresenterFactory, each get() here builds a new
     * RewardedAdController as well.
     */
    private final Provider<RewardedAdController> adsPresenterProvider;

    private final Provider<CampaignController> remoteConfigProvider;

    /**
     * Named eventsTrackerProvider, but it supplies a PopupPresenter.
     */
    private final Provider<PopupPresenter> eventsTrackerProvider;

    /**
     * Named utilitiesProvider, but it supplies an ArtworkUnlockRelay.
     */
    private final Provider<ArtworkUnlockRelay> utilitiesProvider;

    public RewardedVideoPresenterFactory(Provider<RewardedAdController> adsPresenterProvider, Provider<CampaignController> remoteConfigProvider, Provider<PopupPresenter> eventsTrackerProvider, Provider<ArtworkUnlockRelay> utilitiesProvider) {
        this.adsPresenterProvider = adsPresenterProvider;
        this.remoteConfigProvider = remoteConfigProvider;
        this.eventsTrackerProvider = eventsTrackerProvider;
        this.utilitiesProvider = utilitiesProvider;
    }

    public static RewardedVideoPresenterFactory create(Provider<RewardedAdController> adsPresenterProvider, Provider<CampaignController> remoteConfigProvider, Provider<PopupPresenter> eventsTrackerProvider, Provider<ArtworkUnlockRelay> utilitiesProvider) {
        return new RewardedVideoPresenterFactory(adsPresenterProvider, remoteConfigProvider, eventsTrackerProvider, utilitiesProvider);
    }

    public static RewardedVideoPresenter newRewardedVideoPresenter(RewardedAdController adsPresenter, CampaignController remoteConfig, PopupPresenter eventsTracker, ArtworkUnlockRelay utilities) {
        return new RewardedVideoPresenter(adsPresenter, remoteConfig, eventsTracker, utilities);
    }

    @Override
    public RewardedVideoPresenter get() {
        // Providers are queried left to right, adsPresenterProvider first. An exception from any
        // one of them propagates, and no presenter is built.
        return newRewardedVideoPresenter(adsPresenterProvider.get(), remoteConfigProvider.get(), eventsTrackerProvider.get(), utilitiesProvider.get());
    }
}

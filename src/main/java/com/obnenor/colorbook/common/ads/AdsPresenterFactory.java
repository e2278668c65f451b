/*
 * Builds RewardedAdController instances from five dependencies, one of which is an AdsManager. The
 * static create stores five providers without calling them. get() then pulls one value from each
 * and hands them to newAdsPresenter, which can also be called directly with resolved values.
 */
package com.obnenor.colorbook.common.ads;

import analytics.AnalyticsTracker;
import analytics.CampaignController;
import app.repository2.PreferencesStore;

import com.obnenor.colorbook.tweak.TweakPreferences;

import javax.inject.Provider;

public final class AdsPresenterFactory implements Provider<RewardedAdController> {
    /**
     * Where this provider is an AdsManagerFactory, each get() here also builds a new AdsManager.
     */
    private final Provider<AdsManager> adsManagerProvider;

    private final Provider<TweakPreferences> shakerProvider;

    private final Provider<CampaignController> remoteConfigProvider;

    private final Provider<AnalyticsTracker> analyticsProvider;

    private final Provider<PreferencesStore> generalRepositoryProvider;

    public AdsPresenterFactory(Provider<AdsManager> adsManagerProvider, Provider<TweakPreferences> shakerProvider, Provider<CampaignController> remoteConfigProvider, Provider<AnalyticsTracker> analyticsProvider, Provider<PreferencesStore> generalRepositoryProvider) {
        this.adsManagerProvider = adsManagerProvider;
        this.shakerProvider = shakerProvider;
        this.remoteConfigProvider = remoteConfigProvider;
        this.analyticsProvider = analyticsProvider;
        this.generalRepositoryProvider = generalRepositoryProvider;
    }

    public static AdsPresenterFactory create(Provider<AdsManager> adsManagerProvider, Provider<TweakPreferences> shakerProvider, Provider<CampaignController> remoteConfigProvider, Provider<AnalyticsTracker> analyticsProvider, Provider<PreferencesStore> generalRepositoryProvider) {
        return new AdsPresenterFactory(adsManagerProvider, shakerProvider, remoteConfigProvider, analyticsProvider, generalRepositoryProvider);
    }

    /**
     * Returns a RewardedAdController even though the method is named newAdsPresenter. The shaker
     * argument is a TweakPreferences and remoteConfig is a CampaignController.
     */
    public static RewardedAdController newAdsPresenter(AdsManager adsManager, TweakPreferences shaker, CampaignController remoteConfig, AnalyticsTracker analytics, PreferencesStore generalRepository) {
        return new RewardedAdController(adsManager, shaker, remoteConfig, analytics, generalRepository);
    }

    @Override
    public RewardedAdController get() {
        // Providers are queried left to right, adsManagerProvider first, and each call yields a
        // new controller.
        return newAdsPresenter(adsManagerProvider.get(), shakerProvider.get(), remoteConfigProvider.get(), analyticsProvider.get(), generalRepositoryProvider.get());
    }
}

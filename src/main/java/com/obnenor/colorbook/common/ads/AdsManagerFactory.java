/*
 * Builds AdsManager instances from four dependencies, either directly through the static
 * newAdsManager or through get(), which pulls one value from each stored provider at call time.
 * The static create wraps four providers in a new factory without calling any of them, so nothing
 * is resolved until get() runs.
 */
package com.obnenor.colorbook.common.ads;

import com.obnenor.advertizer.Advertizer;

import analytics.CampaignController;
import app.consent.ConsentManager;
import app.repository2.PreferencesStore;

import javax.inject.Provider;

public final class AdsManagerFactory implements Provider<AdsManager> {
    /**
     * Providers are held, not values, so each get() reads their current result.
     */
    private final Provider<PreferencesStore> generalRepositoryProvider;

    private final Provider<CampaignController> remoteConfigProvider;

    private final Provider<ConsentManager> gdprProvider;

    private final Provider<Advertizer> advertizerProvider;

    public AdsManagerFactory(Provider<PreferencesStore> generalRepositoryProvider, Provider<CampaignController> remoteConfigProvider, Provider<ConsentManager> gdprProvider, Provider<Advertizer> advertizerProvider) {
        this.generalRepositoryProvider = generalRepositoryProvider;
        this.remoteConfigProvider = remoteConfigProvider;
        this.gdprProvider = gdprProvider;
        this.advertizerProvider = advertizerProvider;
    }

    public static AdsManagerFactory create(Provider<PreferencesStore> generalRepositoryProvider, Provider<CampaignController> remoteConfigProvider, Provider<ConsentManager> gdprProvider, Provider<Advertizer> advertizerProvider) {
        return new AdsManagerFactory(generalRepositoryProvider, remoteConfigProvider, gdprProvider, advertizerProvider);
    }

    public static AdsManager newAdsManager(PreferencesStore generalRepository, CampaignController remoteConfig, ConsentManager gdpr, Advertizer advertizer) {
        return new AdsManager(generalRepository, remoteConfig, gdpr, advertizer);
    }

    @Override
    public AdsManager get() {
        // Arguments are evaluated left to right, so the providers are asked in the order
        // generalRepository, remoteConfig, gdpr, advertizer. Each call yields a new AdsManager,
        // while whether its dependencies are shared depends on the providers.
        return newAdsManager(generalRepositoryProvider.get(), remoteConfigProvider.get(), gdprProvider.get(), advertizerProvider.get());
    }
}

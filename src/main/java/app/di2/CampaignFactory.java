/*
 * Builds a CampaignPresenter from nine dependencies: a MainRouter, an Advertizer, a
 * SubscriptionManager, a SplashAdPresenter, a FirstRunState, a Gandalf, a PreferencesStore, a
 * CampaignController and a RewardedVideoPresenter. They are passed to
 * ActivityModule.provideCampaignPresenter in that order. get resolves every provider on each call
 * and keeps nothing. The static provideCampaign lets a caller that already holds all nine objects
 * skip the providers.
 */
package app.di2;

import app.billing3.SubscriptionManager;
import app.consent.ConsentManager;
import app.repository2.PreferencesStore;
import app.share.MainRouter;
import app.splash.SplashAdPresenter;
import app.video2.FirstRunState;
import analytics.CampaignController;
import com.obnenor.advertizer.Advertizer;
import com.obnenor.colorbook.common.campaigns.CampaignPresenter;
import com.obnenor.colorbook.common.campaigns.RewardedVideoPresenter;
import com.obnenor.gandalf.Gandalf;
import javax.inject.Provider;
import dagger.internal.Preconditions;

public final class CampaignFactory implements Provider<CampaignPresenter> {
    private final ActivityModule module;
    /**
     * Match these fields by their declared types. storageProvider gives the MainRouter,
     * syncProvider the SubscriptionManager, eventProvider the SplashAdPresenter, analyticsProvider
     * the FirstRunState and reportProvider the CampaignController.
     */
    private final Provider<MainRouter> storageProvider;
    private final Provider<Advertizer> advertizerProvider;
    private final Provider<SubscriptionManager> syncProvider;
    private final Provider<SplashAdPresenter> eventProvider;
    private final Provider<FirstRunState> analyticsProvider;
    private final Provider<Gandalf> gandalfProvider;
    private final Provider<PreferencesStore> settingsProvider;
    private final Provider<CampaignController> reportProvider;
    private final Provider<RewardedVideoPresenter> presenterProvider;

    /**
     * The constructor only stores the providers and calls none of them. Creating the factory
     * therefore never builds a dependency; building waits until get.
     */
    public CampaignFactory(ActivityModule module,
                           Provider<MainRouter> storageProvider,
                           Provider<Advertizer> advertizerProvider,
                           Provider<SubscriptionManager> syncProvider,
                           Provider<SplashAdPresenter> eventProvider,
                           Provider<FirstRunState> analyticsProvider,
                           Provider<Gandalf> gandalfProvider,
                           Provider<PreferencesStore> settingsProvider,
                           Provider<CampaignController> reportProvider,
                           Provider<RewardedVideoPresenter> presenterProvider) {
        this.module = module;
        this.storageProvider = storageProvider;
        this.advertizerProvider = advertizerProvider;
        this.syncProvider = syncProvider;
        this.eventProvider = eventProvider;
        this.analyticsProvider = analyticsProvider;
        this.gandalfProvider = gandalfProvider;
        this.settingsProvider = settingsProvider;
        this.reportProvider = reportProvider;
        this.presenterProvider = presenterProvider;
    }

    public static CampaignFactory create(ActivityModule module,
                                         Provider<MainRouter> storageProvider,
                                         Provider<Advertizer> advertizerProvider,
                                         Provider<SubscriptionManager> syncProvider,
                                         Provider<SplashAdPresenter> eventProvider,
                                         Provider<FirstRunState> analyticsProvider,
                                         Provider<Gandalf> gandalfProvider,
                                         Provider<PreferencesStore> settingsProvider,
                                         Provider<CampaignController> reportProvider,
                                         Provider<RewardedVideoPresenter> presenterProvider) {
        return new CampaignFactory(module, storageProvider, advertizerProvider, syncProvider, eventProvider, analyticsProvider, gandalfProvider, settingsProvider, reportProvider, presenterProvider);
    }

    /**
     * The arguments go to provideCampaignPresenter in exactly this order, after the module
     * reference. If the module returns null, this throws a NullPointerException.
     */
    public static CampaignPresenter provideCampaign(ActivityModule module,
                                                    MainRouter storage,
                                                    Advertizer advertizer,
                                                    SubscriptionManager sync,
                                                    SplashAdPresenter event,
                                                    FirstRunState analytics,
                                                    Gandalf gandalf,
                                                    PreferencesStore settings,
                                                    CampaignController report,
                                                    RewardedVideoPresenter presenter) {
        return Preconditions.checkNotNullFromProvides(module.provideCampaignPresenter(
                storage, advertizer, sync, event, analytics, gandalf, settings, report, presenter));
    }

    @Override
    public CampaignPresenter get() {
        // Each of the nine providers is called once per get, left to right, before the module
        // method runs. If one throws, the rest are never asked and no presenter is returned.
        return provideCampaign(
                module,
                storageProvider.get(),
                advertizerProvider.get(),
                syncProvider.get(),
                eventProvider.get(),
                analyticsProvider.get(),
                gandalfProvider.get(),
                settingsProvider.get(),
                reportProvider.get(),
                presenterProvider.get());
    }
}

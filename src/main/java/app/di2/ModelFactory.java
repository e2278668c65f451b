/*
 * Builds a SplashAdPresenter from six dependencies: a MainRouter, an Advertizer, a
 * LoadingSwitcher, an AnalyticsTracker, a Gandalf and an InterstitialAdRequester. They are passed
 * to ActivityModule.provideInterstitialPresenter in that order. get asks every provider on each
 * call and keeps nothing. The static provideModel does the same construction for callers that
 * already hold the objects.
 */
package app.di2;

import analytics.AnalyticsTracker;
import app.share.MainRouter;
import app.splash.SplashAdPresenter;
import com.obnenor.advertizer.Advertizer;
import com.obnenor.colorbook.common.ui.LoadingSwitcher;
import com.obnenor.colorbook.common.utils.InterstitialAdRequester;
import com.obnenor.gandalf.Gandalf;
import javax.inject.Provider;
import dagger.internal.Preconditions;

public final class ModelFactory implements Provider<SplashAdPresenter> {
    private final ActivityModule module;
    /**
     * Match these fields by their declared types. storageProvider yields the MainRouter,
     * uiProvider the LoadingSwitcher, repositoryProvider the AnalyticsTracker and utilsProvider
     * the InterstitialAdRequester.
     */
    private final Provider<MainRouter> storageProvider;
    private final Provider<Advertizer> advertizerProvider;
    private final Provider<LoadingSwitcher> uiProvider;
    private final Provider<AnalyticsTracker> repositoryProvider;
    private final Provider<Gandalf> gandalfProvider;
    private final Provider<InterstitialAdRequester> utilsProvider;

    /**
     * The constructor only stores the providers. No dependency is created until get is called.
     */
    public ModelFactory(ActivityModule module,
                        Provider<MainRouter> storageProvider,
                        Provider<Advertizer> advertizerProvider,
                        Provider<LoadingSwitcher> uiProvider,
                        Provider<AnalyticsTracker> repositoryProvider,
                        Provider<Gandalf> gandalfProvider,
                        Provider<InterstitialAdRequester> utilsProvider) {
        this.module = module;
        this.storageProvider = storageProvider;
        this.advertizerProvider = advertizerProvider;
        this.uiProvider = uiProvider;
        this.repositoryProvider = repositoryProvider;
        this.gandalfProvider = gandalfProvider;
        this.utilsProvider = utilsProvider;
    }

    public static ModelFactory create(ActivityModule module,
                                      Provider<MainRouter> storageProvider,
                                      Provider<Advertizer> advertizerProvider,
                                      Provider<LoadingSwitcher> uiProvider,
                                      Provider<AnalyticsTracker> repositoryProvider,
                                      Provider<Gandalf> gandalfProvider,
                                      Provider<InterstitialAdRequester> utilsProvider) {
        return new ModelFactory(module, storageProvider, advertizerProvider, uiProvider, repositoryProvider, gandalfProvider, utilsProvider);
    }

    public static SplashAdPresenter provideModel(ActivityModule module,
                                                 MainRouter storage,
                                                 Advertizer advertizer,
                                                 LoadingSwitcher ui,
                                                 AnalyticsTracker repository,
                                                 Gandalf gandalf,
                                                 InterstitialAdRequester utils) {
        // The argument order mirrors provideInterstitialPresenter. If the module returns null,
        // this throws a NullPointerException.
        return Preconditions.checkNotNullFromProvides(module.provideInterstitialPresenter(storage, advertizer, ui, repository, gandalf, utils));
    }

    @Override
    public SplashAdPresenter get() {
        // The providers are called in parameter order on each get. If any of them throws, the
        // remaining ones are never asked and no presenter is returned.
        return provideModel(
                module,
                storageProvider.get(),
                advertizerProvider.get(),
                uiProvider.get(),
                repositoryProvider.get(),
                gandalfProvider.get(),
                utilsProvider.get());
    }
}

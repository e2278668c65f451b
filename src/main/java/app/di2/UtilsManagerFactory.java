/*
 * Builds an InterstitialAdRequester from an Advertizer and TweakPreferences through
 * ActivityModule.provideFullScreenAdHelper. get pulls both from their providers on each call. The
 * result type is what ModelFactory receives through utilsProvider.
 */
package app.di2;

import com.obnenor.advertizer.Advertizer;
import com.obnenor.colorbook.common.utils.InterstitialAdRequester;
import com.obnenor.colorbook.tweak.TweakPreferences;
import javax.inject.Provider;
import dagger.internal.Preconditions;

public final class UtilsManagerFactory implements Provider<InterstitialAdRequester> {
    private final ActivityModule module;
    private final Provider<Advertizer> advertizerProvider;
    private final Provider<TweakPreferences> tweakProvider;

    public UtilsManagerFactory(ActivityModule module, Provider<Advertizer> advertizerProvider, Provider<TweakPreferences> tweakProvider) {
        this.module = module;
        this.advertizerProvider = advertizerProvider;
        this.tweakProvider = tweakProvider;
    }

    public static UtilsManagerFactory create(ActivityModule module, Provider<Advertizer> advertizerProvider, Provider<TweakPreferences> tweakProvider) {
        return new UtilsManagerFactory(module, advertizerProvider, tweakProvider);
    }

    /**
     * Static path for callers that already hold both inputs. If the module returns null, this
     * throws a NullPointerException.
     */
    public static InterstitialAdRequester provideUtilsManager(ActivityModule module, Advertizer advertizer, TweakPreferences tweak) {
        return Preconditions.checkNotNullFromProvides(module.provideFullScreenAdHelper(advertizer, tweak));
    }

    @Override
    public InterstitialAdRequester get() {
        // The Advertizer is fetched before the TweakPreferences. If advertizerProvider throws,
        // tweakProvider is never asked.
        return provideUtilsManager(module, advertizerProvider.get(), tweakProvider.get());
    }
}

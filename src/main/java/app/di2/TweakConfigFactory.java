/*
 * Each get returns whatever the module builds for the RxSharedPreferences it is given, after a
 * non-null check. A caller that needs one shared TweakPreferences must hold on to it itself. The
 * result type matches the Provider<TweakPreferences> that UtilsManagerFactory consumes.
 */
package app.di2;

import com.obnenor.colorbook.tweak.TweakPreferences;
import com.f2prateek.rx.preferences2.RxSharedPreferences;
import javax.inject.Provider;
import dagger.internal.Preconditions;

/**
 * Supplies TweakPreferences from AppModule.provideTweakPreferences, fed by the RxSharedPreferences from
 * prefsProvider.
 */
public final class TweakConfigFactory implements Provider<TweakPreferences> {
    private final AppModule module;
    private final Provider<RxSharedPreferences> prefsProvider;

    public TweakConfigFactory(AppModule module, Provider<RxSharedPreferences> prefsProvider) {
        this.module = module;
        this.prefsProvider = prefsProvider;
    }

    public static TweakConfigFactory create(AppModule module, Provider<RxSharedPreferences> prefsProvider) {
        return new TweakConfigFactory(module, prefsProvider);
    }

    /**
     * Static path for callers that already hold an RxSharedPreferences. If provideTweakPreferences
     * returns null, this throws a NullPointerException.
     */
    public static TweakPreferences provideTweakConfig(AppModule module, RxSharedPreferences prefs) {
        return Preconditions.checkNotNullFromProvides(module.provideTweakPreferences(prefs));
    }

    @Override
    public TweakPreferences get() {
        // The RxSharedPreferences is fetched on every call. Nothing is cached here.
        return provideTweakConfig(module, prefsProvider.get());
    }
}

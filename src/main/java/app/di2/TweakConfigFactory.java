package app.di2;

import com.obnenor.colorbook.tweak.TweakPreferences;
import com.f2prateek.rx.preferences2.h_2;
import javax.inject.Provider;
import pa.c_2;

/**
 * Supplies TweakPreferences from AppModule.provideTweakPreferences, fed by the h_2 from
 * prefsProvider.
 */
public final class TweakConfigFactory implements Provider {
    private final AppModule module;
    private final Provider<h_2> prefsProvider;

    public TweakConfigFactory(AppModule module, Provider<h_2> prefsProvider) {
        this.module = module;
        this.prefsProvider = prefsProvider;
    }

    public static TweakConfigFactory create(AppModule module, Provider<h_2> prefsProvider) {
        return new TweakConfigFactory(module, prefsProvider);
    }

    public static TweakPreferences provideTweakConfig(AppModule module, h_2 prefs) {
        return c_2.d(module.provideTweakPreferences(prefs));
    }

    @Override
    public TweakPreferences get() {
        // The h_2 is fetched on every call. Nothing is cached here.
        return provideTweakConfig(module, prefsProvider.get());
    }
}

/*
 * Builds a SessionCounter from a SessionTracker, a PreferencesStore and a ConsentManager. All
 * three are fetched on each get and passed to AppModule.provideConsentManager in that order.
 * Nothing is stored between calls.
 */
package app.di2;

import app.consent.ConsentManager;
import app.lifecycle2.SessionTracker;
import app.repository2.PreferencesStore;
import com.obnenor.colorbook.common.utils.SessionCounter;
import javax.inject.Provider;
import dagger.internal.Preconditions;

public final class UtilsFactory implements Provider<SessionCounter> {
    private final AppModule module;
    /**
     * Match these fields by their declared types. configProvider yields the SessionTracker and
     * storeProvider the ConsentManager.
     */
    private final Provider<SessionTracker> configProvider;
    private final Provider<PreferencesStore> settingsProvider;
    private final Provider<ConsentManager> storeProvider;

    public UtilsFactory(AppModule module, Provider<SessionTracker> configProvider,
                        Provider<PreferencesStore> settingsProvider, Provider<ConsentManager> storeProvider) {
        this.module = module;
        this.configProvider = configProvider;
        this.settingsProvider = settingsProvider;
        this.storeProvider = storeProvider;
    }

    public static UtilsFactory create(AppModule module, Provider<SessionTracker> configProvider,
                                      Provider<PreferencesStore> settingsProvider, Provider<ConsentManager> storeProvider) {
        return new UtilsFactory(module, configProvider, settingsProvider, storeProvider);
    }

    /**
     * The argument order mirrors provideConsentManager. If the module returns null, this throws a
     * NullPointerException.
     */
    public static SessionCounter provideUtils(AppModule module, SessionTracker config, PreferencesStore settings, ConsentManager store) {
        return Preconditions.checkNotNullFromProvides(module.provideConsentManager(config, settings, store));
    }

    @Override
    public SessionCounter get() {
        // The providers are asked in the order tracker, preferences, consent manager. If one
        // throws, the later ones are not called.
        return provideUtils(module, configProvider.get(), settingsProvider.get(), storeProvider.get());
    }
}

/*
 * Builds an Advertizer on each get call by pulling a PreferencesStore from settingsProvider and
 * passing it to ActivityModule.provideAdvertizer. Nothing is cached, so every call goes back to
 * the module.
 */
package app.di2;

import com.obnenor.advertizer.Advertizer;
import app.repository2.PreferencesStore;
import javax.inject.Provider;
import dagger.internal.Preconditions;

public final class AdvertizerFactory implements Provider<Advertizer> {
    private final ActivityModule module;
    private final Provider<PreferencesStore> settingsProvider;

    public AdvertizerFactory(ActivityModule module, Provider<PreferencesStore> settingsProvider) {
        this.module = module;
        this.settingsProvider = settingsProvider;
    }

    public static AdvertizerFactory create(ActivityModule module, Provider<PreferencesStore> settingsProvider) {
        return new AdvertizerFactory(module, settingsProvider);
    }

    /**
     * Callers that already hold a PreferencesStore can use this without a factory instance. If the
     * module returns null, this throws a NullPointerException instead of returning it.
     */
    public static Advertizer provideAdvertizer(ActivityModule module, PreferencesStore settings) {
        return Preconditions.checkNotNullFromProvides(module.provideAdvertizer(settings));
    }

    @Override
    public Advertizer get() {
        return provideAdvertizer(module, settingsProvider.get());
    }
}

/*
 * Builds a Gandalf from a PreferencesStore. get pulls the store from settingsProvider, passes it
 * to AppModule.provideGandalf and returns the module's result after a null check. No instance is
 * kept between calls.
 */
package app.di2;

import app.repository2.PreferencesStore;
import com.obnenor.gandalf.Gandalf;
import javax.inject.Provider;
import dagger.internal.Preconditions;

public final class GandalfFactory implements Provider<Gandalf> {
    private final AppModule module;
    private final Provider<PreferencesStore> settingsProvider;

    public GandalfFactory(AppModule module, Provider<PreferencesStore> settingsProvider) {
        this.module = module;
        this.settingsProvider = settingsProvider;
    }

    public static GandalfFactory create(AppModule module, Provider<PreferencesStore> settingsProvider) {
        return new GandalfFactory(module, settingsProvider);
    }

    /**
     * Callers that already hold a PreferencesStore can call this directly and skip the provider. A
     * null from the module becomes a NullPointerException.
     */
    public static Gandalf provideGandalf(AppModule module, PreferencesStore settings) {
        return Preconditions.checkNotNullFromProvides(module.provideGandalf(settings));
    }

    @Override
    public Gandalf get() {
        return provideGandalf(module, settingsProvider.get());
    }
}

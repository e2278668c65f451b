/*
 * Returns the ForegroundTracker built by AppModule.provideTrackerHolder, calling the module again
 * on every get. It needs no other dependency.
 */
package app.di2;

import app.lifecycle2.ForegroundTracker;
import javax.inject.Provider;
import dagger.internal.Preconditions;

public final class SettingsFactory implements Provider<ForegroundTracker> {
    private final AppModule module;

    public SettingsFactory(AppModule module) {
        this.module = module;
    }

    public static SettingsFactory create(AppModule module) {
        return new SettingsFactory(module);
    }

    /**
     * If provideTrackerHolder returns null, this throws a NullPointerException.
     */
    public static ForegroundTracker provideSettings(AppModule module) {
        return Preconditions.checkNotNullFromProvides(module.provideTrackerHolder());
    }

    @Override
    public ForegroundTracker get() {
        return provideSettings(module);
    }
}

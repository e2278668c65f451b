package app.di2;

import app.lifecycle2.ForegroundTracker;
import javax.inject.Provider;
import pa.c_2;

/**
 * Supplies the ForegroundTracker from AppModule.provideTrackerHolder. It takes no dependencies and
 * keeps no instance.
 */
public final class SettingsFactory implements Provider {
    private final AppModule module;

    public SettingsFactory(AppModule module) {
        this.module = module;
    }

    public static SettingsFactory create(AppModule module) {
        return new SettingsFactory(module);
    }

    public static ForegroundTracker provideSettings(AppModule module) {
        return c_2.d(module.provideTrackerHolder());
    }

    @Override
    public ForegroundTracker get() {
        return provideSettings(module);
    }
}

package app.di2;

import app.lifecycle2.SessionTracker;
import javax.inject.Provider;
import pa.c_2;

/**
 * Supplies the SessionTracker from AppModule.provideTracker. UtilsFactory and BootstrapFactory
 * both take a SessionTracker as input.
 */
public final class ConfigStoreFactory implements Provider {
    private final AppModule module;

    public ConfigStoreFactory(AppModule module) {
        this.module = module;
    }

    public static ConfigStoreFactory create(AppModule module) {
        return new ConfigStoreFactory(module);
    }

    public static SessionTracker provideConfigStore(AppModule module) {
        return c_2.d(module.provideTracker());
    }

    @Override
    public SessionTracker get() {
        return provideConfigStore(module);
    }
}

/*
 * Returns the SessionTracker made by AppModule.provideTracker, calling the module on every get. It
 * needs nothing except the module.
 */
package app.di2;

import app.lifecycle2.SessionTracker;
import javax.inject.Provider;
import dagger.internal.Preconditions;

public final class ConfigStoreFactory implements Provider<SessionTracker> {
    private final AppModule module;

    public ConfigStoreFactory(AppModule module) {
        this.module = module;
    }

    public static ConfigStoreFactory create(AppModule module) {
        return new ConfigStoreFactory(module);
    }

    /**
     * If provideTracker returns null, this throws a NullPointerException.
     */
    public static SessionTracker provideConfigStore(AppModule module) {
        return Preconditions.checkNotNullFromProvides(module.provideTracker());
    }

    @Override
    public SessionTracker get() {
        return provideConfigStore(module);
    }
}

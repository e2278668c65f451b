/*
 * Supplies the MainRouter from ActivityModule.provideRouter. CampaignFactory and ModelFactory both
 * accept a Provider of this type.
 */
package app.di2;

import app.share.MainRouter;
import javax.inject.Provider;
import dagger.internal.Preconditions;

public final class StorageFactory implements Provider<MainRouter> {
    private final ActivityModule module;

    public StorageFactory(ActivityModule module) {
        this.module = module;
    }

    public static StorageFactory create(ActivityModule module) {
        return new StorageFactory(module);
    }

    /**
     * If provideRouter returns null, this throws a NullPointerException.
     */
    public static MainRouter provideStorage(ActivityModule module) {
        return Preconditions.checkNotNullFromProvides(module.provideRouter());
    }

    @Override
    public MainRouter get() {
        return provideStorage(module);
    }
}

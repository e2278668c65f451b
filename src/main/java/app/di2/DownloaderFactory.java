/*
 * Every get call goes back to the module, so this class keeps no navigator between calls. Whether
 * callers share a single instance is decided by ActivityModule.
 */
package app.di2;

import javax.inject.Provider;
import dagger.internal.Preconditions;
import navigation.ActivityNavigator;

/**
 * Supplies an ActivityNavigator from ActivityModule.provideActivityNavigator. It takes no other dependencies.
 */
public final class DownloaderFactory implements Provider<ActivityNavigator> {
    private final ActivityModule module;

    public DownloaderFactory(ActivityModule module) {
        this.module = module;
    }

    public static DownloaderFactory create(ActivityModule module) {
        return new DownloaderFactory(module);
    }

    /**
     * Static entry point for callers that already hold the module. If provideActivityNavigator
     * returns null, this throws a NullPointerException.
     */
    public static ActivityNavigator provideDownloader(ActivityModule module) {
        return Preconditions.checkNotNullFromProvides(module.provideActivityNavigator());
    }

    @Override
    public ActivityNavigator get() {
        return provideDownloader(module);
    }
}

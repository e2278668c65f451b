package app.di2;

import javax.inject.Provider;
import pa.c_2;
import t9.b_2;

/**
 * Supplies a b_2 from ActivityModule.provideActivityNavigator. It takes no other dependencies.
 */
public final class DownloaderFactory implements Provider {
    private final ActivityModule module;

    public DownloaderFactory(ActivityModule module) {
        this.module = module;
    }

    public static DownloaderFactory create(ActivityModule module) {
        return new DownloaderFactory(module);
    }

    public static b_2 provideDownloader(ActivityModule module) {
        return c_2.d(module.provideActivityNavigator());
    }

    @Override
    public b_2 get() {
        return provideDownloader(module);
    }
}

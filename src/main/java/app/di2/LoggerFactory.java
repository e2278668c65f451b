/*
 * Returns the ArtworkUnlockRelay produced by AppModule.provideTimer. It calls the module on every
 * get and needs no other dependency.
 */
package app.di2;

import com.obnenor.colorbook.common.utils.ArtworkUnlockRelay;
import javax.inject.Provider;
import dagger.internal.Preconditions;

public final class LoggerFactory implements Provider<ArtworkUnlockRelay> {
    private final AppModule module;

    public LoggerFactory(AppModule module) {
        this.module = module;
    }

    public static LoggerFactory create(AppModule module) {
        return new LoggerFactory(module);
    }

    /**
     * Static entry point. If provideTimer returns null, this throws a NullPointerException.
     */
    public static ArtworkUnlockRelay provideLogger(AppModule module) {
        return Preconditions.checkNotNullFromProvides(module.provideTimer());
    }

    @Override
    public ArtworkUnlockRelay get() {
        return provideLogger(module);
    }
}

package app.di2;

import com.obnenor.colorbook.common.utils.ArtworkUnlockRelay;
import javax.inject.Provider;
import pa.c_2;

/**
 * Supplies the ArtworkUnlockRelay from AppModule.provideTimer. It takes no dependencies and keeps
 * no instance.
 */
public final class LoggerFactory implements Provider {
    private final AppModule module;

    public LoggerFactory(AppModule module) {
        this.module = module;
    }

    public static LoggerFactory create(AppModule module) {
        return new LoggerFactory(module);
    }

    public static ArtworkUnlockRelay provideLogger(AppModule module) {
        return c_2.d(module.provideTimer());
    }

    @Override
    public ArtworkUnlockRelay get() {
        return provideLogger(module);
    }
}

/*
 * Assembles a Bootstrapper from five dependencies: a Context, a SessionTracker, an
 * ArtworkRepository, a PictureRepository and an ArtworksLoader. On every get call each one is
 * pulled from its own provider and passed to AppModule.provideBootstrapper in that order. No
 * Bootstrapper is kept between calls.
 */
package app.di2;

import android.content.Context;
import app.lifecycle2.SessionTracker;
import app.repository.PictureRepository;
import app.repository2.ArtworkRepository;
import artwork.sync.ArtworksLoader;
import com.obnenor.colorbook.common.bootstrap.Bootstrapper;
import javax.inject.Provider;
import dagger.internal.Preconditions;

public final class BootstrapFactory implements Provider<Bootstrapper> {
    private final AppModule module;
    private final Provider<Context> contextProvider;
    /**
     * Match these fields to parameters by their declared types. settingsProvider yields the
     * SessionTracker, clockProvider the ArtworkRepository, loggerProvider the PictureRepository
     * and managerProvider the ArtworksLoader.
     */
    private final Provider<SessionTracker> settingsProvider;
    private final Provider<ArtworkRepository> clockProvider;
    private final Provider<PictureRepository> loggerProvider;
    private final Provider<ArtworksLoader> managerProvider;

    public BootstrapFactory(AppModule module, Provider<Context> contextProvider, Provider<SessionTracker> settingsProvider, Provider<ArtworkRepository> clockProvider, Provider<PictureRepository> loggerProvider, Provider<ArtworksLoader> managerProvider) {
        this.module = module;
        this.contextProvider = contextProvider;
        this.settingsProvider = settingsProvider;
        this.clockProvider = clockProvider;
        this.loggerProvider = loggerProvider;
        this.managerProvider = managerProvider;
    }

    public static BootstrapFactory create(AppModule module, Provider<Context> contextProvider, Provider<SessionTracker> settingsProvider, Provider<ArtworkRepository> clockProvider, Provider<PictureRepository> loggerProvider, Provider<ArtworksLoader> managerProvider) {
        return new BootstrapFactory(module, contextProvider, settingsProvider, clockProvider, loggerProvider, managerProvider);
    }

    /**
     * The parameter order mirrors provideBootstrapper. If the module returns null, this throws a
     * NullPointerException.
     */
    public static Bootstrapper provideBootstrap(AppModule module, Context context, SessionTracker sessionTracker, ArtworkRepository artworkRepository, PictureRepository pictureRepository, ArtworksLoader artworksLoader) {
        return Preconditions.checkNotNullFromProvides(module.provideBootstrapper(context, sessionTracker, artworkRepository, pictureRepository, artworksLoader));
    }

    @Override
    public Bootstrapper get() {
        // All five providers are asked left to right before provideBootstrapper runs. If one of
        // them throws, the later providers are never called and no Bootstrapper is built.
        return provideBootstrap(module, contextProvider.get(), settingsProvider.get(), clockProvider.get(), loggerProvider.get(), managerProvider.get());
    }
}

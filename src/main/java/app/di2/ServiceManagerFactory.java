/*
 * Produces an ArtworksLoader from a Context, a RemoteDataSource and an ArtworkRepository, passed
 * to AppModule.provideDataLoader in that order. Each get fetches all three from their providers.
 * RemoteDataSource is the same type that ApiServiceFactory supplies.
 */
package app.di2;

import android.content.Context;
import artwork.sync.ArtworksLoader;
import artwork.sync.RemoteDataSource;
import app.repository2.ArtworkRepository;
import javax.inject.Provider;
import dagger.internal.Preconditions;

public final class ServiceManagerFactory implements Provider<ArtworksLoader> {
    private final AppModule module;
    private final Provider<Context> contextProvider;
    private final Provider<RemoteDataSource> apiProvider;
    /**
     * clockProvider yields the ArtworkRepository, which becomes provideDataLoader's third
     * argument.
     */
    private final Provider<ArtworkRepository> clockProvider;

    public ServiceManagerFactory(AppModule module, Provider<Context> contextProvider, Provider<RemoteDataSource> apiProvider, Provider<ArtworkRepository> clockProvider) {
        this.module = module;
        this.contextProvider = contextProvider;
        this.apiProvider = apiProvider;
        this.clockProvider = clockProvider;
    }

    public static ServiceManagerFactory create(AppModule module, Provider<Context> contextProvider, Provider<RemoteDataSource> apiProvider, Provider<ArtworkRepository> clockProvider) {
        return new ServiceManagerFactory(module, contextProvider, apiProvider, clockProvider);
    }

    /**
     * If provideDataLoader returns null, this throws a NullPointerException.
     */
    public static ArtworksLoader provideServiceManager(AppModule module, Context context, RemoteDataSource api, ArtworkRepository clock) {
        return Preconditions.checkNotNullFromProvides(module.provideDataLoader(context, api, clock));
    }

    @Override
    public ArtworksLoader get() {
        // The providers are asked in the order context, api, repository. If one throws, the later
        // ones are skipped and no loader is built.
        return provideServiceManager(module, contextProvider.get(), apiProvider.get(), clockProvider.get());
    }
}

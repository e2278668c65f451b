/*
 * Turns a Retrofit instance into a RemoteDataSource through NetworkModule.provideRemoteSource.
 * Each get call fetches a Retrofit from retrofitProvider first, so the Retrofit side is resolved
 * before the module runs.
 */
package app.di2;

import artwork.sync.RemoteDataSource;
import javax.inject.Provider;
import dagger.internal.Preconditions;
import retrofit2.Retrofit;

public final class ApiServiceFactory implements Provider<RemoteDataSource> {
    private final NetworkModule networkModule;
    private final Provider<Retrofit> retrofitProvider;

    public ApiServiceFactory(NetworkModule networkModule, Provider<Retrofit> retrofitProvider) {
        this.networkModule = networkModule;
        this.retrofitProvider = retrofitProvider;
    }

    public static ApiServiceFactory create(NetworkModule networkModule, Provider<Retrofit> retrofitProvider) {
        return new ApiServiceFactory(networkModule, retrofitProvider);
    }

    /**
     * If provideRemoteSource returns null, this throws a NullPointerException rather than handing
     * the null on to the caller.
     */
    public static RemoteDataSource provideApiService(NetworkModule networkModule, Retrofit retrofit) {
        return Preconditions.checkNotNullFromProvides(networkModule.provideRemoteSource(retrofit));
    }

    @Override
    public RemoteDataSource get() {
        return provideApiService(networkModule, retrofitProvider.get());
    }
}

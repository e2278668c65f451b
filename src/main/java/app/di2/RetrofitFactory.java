/*
 * Builds a Retrofit instance by fetching an OkHttpClient from clientProvider and passing it to
 * NetworkModule.provideRetrofit. A client is requested on each get call, so clientProvider decides
 * whether successive Retrofit instances share one client.
 */
package app.di2;

import javax.inject.Provider;
import okhttp3.OkHttpClient;
import dagger.internal.Preconditions;
import retrofit2.Retrofit;

public final class RetrofitFactory implements Provider<Retrofit> {
    private final NetworkModule networkModule;
    private final Provider<OkHttpClient> clientProvider;

    public RetrofitFactory(NetworkModule networkModule, Provider<OkHttpClient> clientProvider) {
        this.networkModule = networkModule;
        this.clientProvider = clientProvider;
    }

    public static RetrofitFactory create(NetworkModule networkModule, Provider<OkHttpClient> clientProvider) {
        return new RetrofitFactory(networkModule, clientProvider);
    }

    /**
     * If the module returns null, this throws a NullPointerException.
     */
    public static Retrofit provideRetrofit(NetworkModule networkModule, OkHttpClient client) {
        return Preconditions.checkNotNullFromProvides(networkModule.provideRetrofit(client));
    }

    @Override
    public Retrofit get() {
        return provideRetrofit(networkModule, clientProvider.get());
    }
}

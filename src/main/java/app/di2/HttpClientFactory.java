/*
 * Supplies the OkHttpClient from NetworkModule.provideOkHttpClient. Its type matches the
 * Provider<OkHttpClient> that RetrofitFactory consumes.
 */
package app.di2;

import javax.inject.Provider;
import okhttp3.OkHttpClient;
import dagger.internal.Preconditions;

public final class HttpClientFactory implements Provider<OkHttpClient> {
    private final NetworkModule networkModule;

    public HttpClientFactory(NetworkModule networkModule) {
        this.networkModule = networkModule;
    }

    public static HttpClientFactory create(NetworkModule networkModule) {
        return new HttpClientFactory(networkModule);
    }

    /**
     * If the module returns a null client, this throws a NullPointerException.
     */
    public static OkHttpClient provideHttpClient(NetworkModule networkModule) {
        return Preconditions.checkNotNullFromProvides(networkModule.provideOkHttpClient());
    }

    @Override
    public OkHttpClient get() {
        return provideHttpClient(networkModule);
    }
}

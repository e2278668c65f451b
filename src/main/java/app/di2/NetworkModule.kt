/*
 * Builds the singleton HTTP stack: one OkHttpClient feeds one Retrofit, which backs
 * RemoteDataSource.
 */
package app.di2

import artwork.sync.RemoteDataSource
import artwork.sync.baseUrl
import dagger.Module
import dagger.Provides
import java.util.concurrent.TimeUnit
import javax.inject.Singleton
import okhttp3.OkHttpClient
import okhttp3.logging.HttpLoggingInterceptor
import retrofit2.Retrofit
import retrofit2.adapter.rxjava2.RxJava2CallAdapterFactory
import retrofit2.converter.gson.GsonConverterFactory

@Module
class NetworkModule {

    @Provides
    @Singleton
    fun provideOkHttpClient(): OkHttpClient {
        // NONE makes the logging interceptor record nothing; raising it here turns on logging for
        // every call made through this client.
        val level = HttpLoggingInterceptor.Level.NONE
        return OkHttpClient.Builder()
                .addInterceptor(HttpLoggingInterceptor().setLevel(level))
                .connectTimeout(15, TimeUnit.SECONDS)
                .readTimeout(15, TimeUnit.SECONDS)
                .build()
    }

    @Provides
    @Singleton
    fun provideRemoteSource(retrofit: Retrofit): RemoteDataSource {
        return RemoteDataSource(retrofit)
    }

    @Provides
    @Singleton
    fun provideRetrofit(httpClient: OkHttpClient): Retrofit {
        // Retrofit rejects a base URL without a trailing slash when built. The RxJava 2 adapter
        // lets service methods return Rx types, and Gson converts the bodies.
        return Retrofit.Builder()
                .baseUrl(baseUrl())
                .client(httpClient)
                .addCallAdapterFactory(RxJava2CallAdapterFactory.create())
                .addConverterFactory(GsonConverterFactory.create())
                .build()
    }

    companion object

}

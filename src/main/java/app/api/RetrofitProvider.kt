/*
 * Builds a Retrofit instance for one base URL. Its OkHttp client has logging and network
 * interceptors and separate connect, read and write timeouts of 35 seconds each by default.
 * Responses go through an RxJava 2 call adapter and a Gson converter, and each build() call
 * creates a fresh HTTP client.
 */
package app.api

import com.obnenor.gandalf.network.interceptor.LoggingInterceptor
import com.obnenor.gandalf.network.interceptor.NetworkInterceptor
import okhttp3.OkHttpClient
import retrofit2.Retrofit
import retrofit2.adapter.rxjava2.RxJava2CallAdapterFactory
import retrofit2.converter.gson.GsonConverterFactory
import java.util.concurrent.TimeUnit

class RetrofitProvider(
    private val url: String,
    private var connectTimeoutSeconds: Long = 35,
    private var readTimeoutSeconds: Long = 35,
    private var writeTimeoutSeconds: Long = 35
) {

    private fun buildHttpClient(): OkHttpClient {
        // Interceptors added with addInterceptor run in the order added, so the logging
        // interceptor sees each request before the network interceptor does.
        val builder = OkHttpClient.Builder()
            .addInterceptor(LoggingInterceptor())
            .addInterceptor(NetworkInterceptor())
            .connectTimeout(connectTimeoutSeconds, TimeUnit.SECONDS)
            .readTimeout(readTimeoutSeconds, TimeUnit.SECONDS)
            .writeTimeout(writeTimeoutSeconds, TimeUnit.SECONDS)

        return builder.build()
    }

    fun build(): Retrofit {
        // Retrofit throws IllegalArgumentException if url is not a valid HTTP URL, or if it has a
        // path that does not end in "/".
        return Retrofit.Builder()
            .baseUrl(url)
            .client(buildHttpClient())
            .addCallAdapterFactory(RxJava2CallAdapterFactory.create())
            .addConverterFactory(GsonConverterFactory.create())
            .build()
    }
}

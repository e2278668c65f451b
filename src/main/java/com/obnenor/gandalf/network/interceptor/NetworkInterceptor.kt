package com.obnenor.gandalf.network.interceptor

import okhttp3.Interceptor
import okhttp3.Response

/**
 * Sends every request on unchanged; the JSON-RPC body carries all the call needs.
 */
class NetworkInterceptor : Interceptor {

    override fun intercept(chain: Interceptor.Chain): Response = chain.proceed(chain.request())
}

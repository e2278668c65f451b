// Stand-in for the DraraTix SDK's HTTP layer (not available): GET with a stream transform, and
// POST/PUT of a JSON body.
package com.draratix.android.sdk.network

import java.io.InputStream

interface NetworkController {
    suspend fun <T> fetch(url: String, transform: (InputStream) -> T): NetworkResponse<T>
    suspend fun fetch(url: String): NetworkResponse<String> = fetch(url) { it.bufferedReader().readText() }
    suspend fun sendRequest(url: String, body: String, method: String = "POST"): NetworkResponse<String>
}

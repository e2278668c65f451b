// Stand-in for the DraraTix SDK's HTTP layer (not available), over HttpURLConnection.
package com.draratix.android.sdk.network

import android.content.Context
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext
import java.io.InputStream
import java.net.HttpURLConnection
import java.net.URL

class HttpNetworkController(context: Context) : NetworkController {

    private suspend fun <T> call(url: String, method: String, body: String?, transform: (InputStream) -> T): NetworkResponse<T> =
        withContext(Dispatchers.IO) {
            try {
                val connection = URL(url).openConnection() as HttpURLConnection
                connection.requestMethod = method
                if (body != null) {
                    connection.doOutput = true
                    connection.setRequestProperty("Content-Type", "application/json")
                    connection.outputStream.use { it.write(body.toByteArray()) }
                }
                val code = connection.responseCode
                if (code >= 400) {
                    NetworkResponse.Failure(code, connection.errorStream?.bufferedReader()?.readText() ?: connection.responseMessage)
                } else {
                    val value = connection.inputStream.use(transform)
                    NetworkResponse.Success(value, code, connection.headerFields.filterKeys { it != null }, connection.contentLengthLong)
                }
            } catch (e: Exception) {
                NetworkResponse.Failure(0, e.toString())
            }
        }

    override suspend fun <T> fetch(url: String, transform: (InputStream) -> T) = call(url, "GET", null, transform)

    override suspend fun sendRequest(url: String, body: String, method: String) =
        call(url, method, body) { it.bufferedReader().readText() }
}

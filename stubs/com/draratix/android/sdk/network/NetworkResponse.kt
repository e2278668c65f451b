// Stand-in for the DraraTix SDK's HTTP result (not available).
package com.draratix.android.sdk.network

sealed class NetworkResponse<out T>(val code: Int) {
    val isResponseCodeSuccessful: Boolean get() = code in 200..299

    class Success<out T>(val value: T, code: Int, val headers: Map<String, List<String>>, val length: Long) : NetworkResponse<T>(code)
    class Failure(code: Int, val errorMessage: String) : NetworkResponse<Nothing>(code)
}

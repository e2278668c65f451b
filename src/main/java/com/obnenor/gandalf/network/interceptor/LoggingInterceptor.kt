/*
 * Logs each HTTP exchange in an OkHttp chain through Logger2: the request line and text body, then
 * the response status, URL and text body. intercept runs the steps in order, and the companion
 * helpers isEncodedBody and isPrintable decide whether a body may be shown. Bodies are read from
 * copies, so the request is still sent in full and the caller can still read the response body. If
 * the call throws, the failure is logged and the same exception is rethrown.
 */
package com.obnenor.gandalf.network.interceptor

import java.io.EOFException
import java.io.IOException
import java.nio.charset.Charset

import okhttp3.Headers
import okhttp3.Interceptor
import okhttp3.Response
import okhttp3.internal.http.HttpHeaders

import okio.Buffer
import okio.GzipSource

import common.Logger2

class LoggingInterceptor : Interceptor {

    private val utf8Charset: Charset = Charset.forName("UTF-8")

    @Throws(IOException::class)
    override fun intercept(chain: Interceptor.Chain): Response {
        val request = chain.request()

        var content = "--> ${request.method()} ${request.url()}"
        Logger2.log(content)
        // The body is written into a separate buffer, so reading it here does not consume the
        // request that proceed sends.
        request.body()?.let { requestBody ->
            val requestBuffer = Buffer()
            requestBody.writeTo(requestBuffer)

            val charset: Charset = requestBody.contentType()?.charset(utf8Charset)
                ?: utf8Charset

            Logger2.log("")
            if (isPrintable(requestBuffer)) {
                Logger2.log(requestBuffer.readString(charset))
                content = "--> END ${request.method()}"
                Logger2.log(content)
            } else {
                content = "--> END ${request.method()}"
                Logger2.log(content)
            }
        }

        val response = try {
            chain.proceed(chain.request())
        } catch (e: Exception) {
            content = "${"<-- HTTP FAILED: "}$e"
            Logger2.error(content)
            throw e
        }

        // An empty status message is left out, so a 204 with no message logs as "<-- HTTP RESULT:
        // 204" followed by the URL.
        content = "<-- HTTP RESULT: ${response.code()}${if (response.message().isEmpty()) "" else " " + response.message()} ${response.request().url()}"

        Logger2.log(content)

        val responseBody = response.body()
        // An unknown length is -1, not 0, so the check further down still prints bodies sent
        // without a length.
        val contentLength = responseBody?.contentLength() ?: 0L
        val responseHeaders = response.headers()
        // hasBody is false for responses that carry no body by HTTP rules, such as HEAD requests
        // or 204 and 304 statuses.
        if (responseBody != null && HttpHeaders.hasBody(response)) {
            if (isEncodedBody(response.headers())) {
                content = "<-- END HTTP (encoded body omitted)"
                Logger2.log(content)
            } else {
                val source = responseBody.source()
                source.request(Long.MAX_VALUE) // Buffer the entire body.
                // This is the source's own buffer, so the code below works on clones to leave the
                // body readable downstream.
                var responseBuffer = source.buffer()
                if ("gzip".equals(responseHeaders.get("Content-Encoding"), ignoreCase = true))
                    // Gzip bodies are inflated from a clone into a fresh buffer, and use closes
                    // the GzipSource afterwards.
                    GzipSource(responseBuffer.clone()).use {
                        responseBuffer = Buffer().apply { writeAll(it) }
                    }
                val charset = responseBody.contentType()?.charset(utf8Charset)
                    ?: utf8Charset
                if (!isPrintable(responseBuffer)) {
                    content = ""
                    Logger2.log(content)
                    content = "<-- END HTTP"
                    Logger2.log(content)
                } else {
                    if (contentLength != 0L) {
                        content = ""
                        Logger2.log(content)
                        Logger2.log(responseBuffer.clone().readString(charset))
                    }
                    content =  "<-- END HTTP"
                    Logger2.log(content)
                }
            }
        } else {
            content = "<-- END HTTP"
            Logger2.log(content)
        }
        return response
    }


    companion object {

        private fun isEncodedBody(headers: Headers): Boolean {
            val contentEncoding = headers.get("Content-Encoding")
            // Only identity, gzip or a missing header count as readable, ignoring case; for
            // example "br" returns true and "GZIP" returns false.
            return contentEncoding != null && !contentEncoding.equals("identity", ignoreCase = true) && !contentEncoding.equals("gzip", ignoreCase = true)
        }

        // Looks at up to the first 16 code points to decide whether the body is readable text.
        fun isPrintable(buffer: Buffer): Boolean {
            return try {
                val prefix = Buffer()
                // Takes at most 64 bytes, which covers 16 code points of up to 4 UTF-8 bytes each;
                // an empty buffer yields true.
                val byteCount = if (buffer.size() < 64L) buffer.size() else 64L
                buffer.copyTo(prefix, 0, byteCount)
                for (i in 0..15) {
                    if (prefix.exhausted()) {
                        break
                    }
                    val codePoint: Int = prefix.readUtf8CodePoint()
                    // Tabs and newlines pass because they are whitespace, while a NUL byte makes
                    // the body unprintable.
                    if (Character.isISOControl(codePoint) && !Character.isWhitespace(codePoint)) {
                        return false
                    }
                }
                true
            } catch (e: EOFException) {
                false // Truncated UTF-8 sequence.
            }
        }

    }
}

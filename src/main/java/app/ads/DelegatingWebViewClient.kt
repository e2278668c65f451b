/*
 * Forwards WebView page callbacks to an optional PageEventListener and resource requests to an
 * optional RequestInterceptor, so behaviour is changed by setting two properties rather than
 * subclassing. When a property is null its callbacks do nothing, request interception returns null
 * so the WebView fetches the resource itself, and URL overriding returns false so the WebView
 * loads the URL.
 */
package app.ads

import android.graphics.Bitmap
import android.webkit.WebResourceRequest
import android.webkit.WebResourceResponse
import android.webkit.WebView
import android.webkit.WebViewClient

class DelegatingWebViewClient : WebViewClient() {
    interface PageEventListener {
        fun onPageFinished2(url: String?)
        fun onPageStarted2(view: WebView?, url: String?, favicon: Bitmap?)
        fun onReceivedError2(view: WebView?, errorCode: Int, description: String?, failingUrl: String?)
        fun shouldOverrideUrlLoading2(view: WebView?, url: String?): Boolean
        /**
         * No callback in this class calls this; handleUrlOverride posts it after an external
         * activity has been started.
         */
        fun onWebViewReady(view: WebView?)
    }

    fun interface RequestInterceptor {
        fun intercept(view: WebView?, request: WebResourceRequest?): WebResourceResponse?
    }

    var pageListener: PageEventListener? = null

    var requestInterceptor: RequestInterceptor? = null

    override fun onPageFinished(view: WebView?, url: String?) {
        pageListener?.onPageFinished2(url)
    }

    override fun onPageStarted(view: WebView?, url: String?, favicon: Bitmap?) {
        pageListener?.onPageStarted2(view, url, favicon)
    }

    override fun onReceivedError(view: WebView?, errorCode: Int, description: String?, failingUrl: String?) {
        // The prefix marks errors that arrive through the older integer-code callback.
        pageListener?.onReceivedError2(view, errorCode, "deprecated onReceivedError - $description", failingUrl)
    }

    override fun shouldInterceptRequest(view: WebView?, request: WebResourceRequest?): WebResourceResponse? {
        return requestInterceptor?.intercept(view, request)
    }

    override fun shouldOverrideUrlLoading(view: WebView?, url: String?): Boolean {
        return pageListener?.shouldOverrideUrlLoading2(view, url) ?: false
    }
}

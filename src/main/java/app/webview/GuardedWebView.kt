/*
 * Wraps WebView so that, after destroy has run, calls to loadUrl and the JavaScript interface
 * methods are only logged and never reach the engine. It records interface names so destroy can
 * remove them all. It keeps the URL stopped by stopLoading until clearHistory, and it reports
 * visibility only when the view changes between visible and not visible.
 */
package app.webview

import android.content.Context
import android.os.Build
import android.view.View
import android.webkit.CookieManager
import android.webkit.WebSettings
import android.webkit.WebView
import com.draratix.android.sdk.utility.DraraTixLog

/**
 * A guarded version of [WebView] that disables logic after [destroy] has been
 * called.  It also calls the visibility listener when it's visibility has
 * changed.
 */
open class GuardedWebView(context: Context, val userAgent: String?) : WebView(context) {

    /**
     * Because this is a set, adding the same name twice registers only the first object, and
     * removing an unknown name does nothing.
     */
    private val jsInterfaces = hashSetOf<String>()
    private var destroyed = false
    private var visible = visibility == VISIBLE

    var cancelledUrl: String? = null
        private set
    var visibilityChangedListener: ((Boolean) -> Unit)? = null

    init {
        with(settings) {
            javaScriptEnabled = true
            domStorageEnabled = true
            loadWithOverviewMode = true
            useWideViewPort = true
            displayZoomControls = false
            builtInZoomControls = true
            setSupportMultipleWindows(true)
            // A null or blank user agent leaves the WebView's default string in place.
            if (!this@GuardedWebView.userAgent.isNullOrBlank()) {
                setUserAgentString(this@GuardedWebView.userAgent)
            }
            this.mediaPlaybackRequiresUserGesture = false

            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                mixedContentMode = WebSettings.MIXED_CONTENT_COMPATIBILITY_MODE
                CookieManager.getInstance().setAcceptThirdPartyCookies(this@GuardedWebView, true)
            } else {
                CookieManager.getInstance().setAcceptCookie(true)
            }
        }
    }

    private fun clearJavascriptInterfaces() {
        for (jsInterface in jsInterfaces) {
            super.removeJavascriptInterface(jsInterface)
        }
        jsInterfaces.clear()
    }

    override fun addJavascriptInterface(obj: Any, interfaceName: String) {
        if (destroyed) {
            DraraTixLog.e("addJavascriptInterface called when webview destroyed")
        } else if (jsInterfaces.add(interfaceName)) {
            super.addJavascriptInterface(obj, interfaceName)
        }
    }

    override fun destroy() {
        if (destroyed) {
            DraraTixLog.e("Multiple calls to on DraraTixWebView.destroy().  Ignoring.")
        } else {
            // This must run before destroyed is set, because the overridden loadUrl refuses to
            // load once the flag is true.
            loadUrl("about:blank")
            onPause()
            removeAllViews()
            // This calls the superclass removal directly, so the destroyed check does not block
            // it.
            clearJavascriptInterfaces()
            destroyed = true
            visibilityChangedListener = null
            webChromeClient = null
            webViewClient = null

            // The real teardown is posted to the view's message queue, so it runs after this call
            // returns, not inside it.
            post { super.destroy() }
        }
    }

    override fun loadUrl(url: String) {
        if (destroyed) {
            DraraTixLog.e("Load URL called when webview destroyed")
        } else {
            super.loadUrl(url)
        }
    }

    override fun removeJavascriptInterface(interfaceName: String) {
        if (destroyed) {
            DraraTixLog.e("removeJavascriptInterface called when webview destroyed")
        } else if (jsInterfaces.remove(interfaceName)) {
            super.removeJavascriptInterface(interfaceName)
        }
    }

    override fun clearHistory() {
        cancelledUrl = null
        super.clearHistory()
    }

    override fun onVisibilityChanged(changedView: View, visibility: Int) {
        super.onVisibilityChanged(changedView, visibility)
        val nowVisible = visibility == View.VISIBLE
        // INVISIBLE and GONE both count as not visible, so switching between them fires no
        // callback.
        if (nowVisible != visible) {
            visible = nowVisible
            visibilityChangedListener?.invoke(nowVisible)
        }
    }

    override fun stopLoading() {
        DraraTixLog.d("stopLoading called for $url")
        // This is the page being loaded at that moment, and it may be null.
        cancelledUrl = url
        super.stopLoading()
    }
}

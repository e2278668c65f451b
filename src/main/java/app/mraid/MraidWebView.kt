/*
 * Preloads an MRAID ad page into a WebView by POSTing form data to the ad URL, then arms two
 * timers on mraidPreloadHandler that discard the ad unless it has been marked displayed. Page
 * JavaScript reaches the @JavascriptInterface methods through the bridge registered during
 * preload. Each method forwards to appJSInterface when it is set, and abort and pageReady post
 * runnables instead while it is null. A main-frame load error, an HTTP error on the current URL,
 * or an expired timer all go through clearWithError, which cancels the timers, tells the
 * PreloadListener and destroys the view.
 */
package app.mraid

import android.annotation.SuppressLint
import android.annotation.TargetApi
import android.content.Context
import android.graphics.Bitmap
import android.os.Build
import android.webkit.JavascriptInterface
import android.webkit.WebResourceError
import android.webkit.WebResourceRequest
import android.webkit.WebResourceResponse
import android.webkit.WebView
import android.webkit.WebViewClient
import app.ads.toQueryString
import app.assets.MraidJSInterface
import app.cache.MraidTimeoutHandler
import app.config.MraidAd
import app.power.PowerStateProvider
import app.webview.GuardedWebView
import bridge.AdBridge
import com.draratix.android.sdk.model.ParameterCollectorIf
import com.draratix.android.sdk.utility.DraraTixLog

/**
 * Preloads an MRAID ad and forwards its JavaScript bridge calls to [appJSInterface] once one is set.
 */
class MraidWebView(context: Context,
                   val placementName: String,
                   val mraidPreloadHandler: MraidTimeoutHandler,
                   private val listener: PreloadListener,
                   val mraidJSInterface: MraidJSInterface = MraidJSInterface(),
                   pci: ParameterCollectorIf,
                   val placementId: Long,
                   powerStateProvider: PowerStateProvider) : GuardedWebView(context, null), AdBridge, MraidTimeoutHandler.TimeoutListener {

    /**
     * Stays null while the ad is only preloaded, and bridge calls that arrive then are dropped,
     * except abort and pageReady, which fall back to runnables.
     */
    var appJSInterface: AdBridge? = null
    /**
     * True from construction until preloadMraidOffer runs; onPageFinished only logs while it is
     * still set.
     */
    internal var blankPage = false
    /**
     * Set by markDisplayed; once it is true, neither timer expiry clears the view.
     */
    internal var displayed = false
    /**
     * Reset to false at the start of each preload.
     */
    var pageReadyCalled = false
    /**
     * Counts preloadMraidOffer calls on this view, so reusing the view for a second ad leaves it
     * at 2.
     */
    internal var preloadMraidCalled = 0
    internal var rewardToken: String? = null
    internal var adId: String? = null

    /**
     * Registers this view for onHoldTimeout and onPageReadyTimeout before any timer can be
     * started.
     */
    init {
        mraidPreloadHandler.setListener(this)
        blankPage = true
    }

    /**
     * Resets the per-ad state, installs the error-handling WebViewClient, exposes the JS bridges,
     * POSTs postString to cacheStore.url and then starts both timers. cacheStore.url must be
     * non-null, or the !! throws before any timer starts.
     */
    @TargetApi(Build.VERSION_CODES.JELLY_BEAN_MR1)
    @SuppressLint("AddJavascriptInterface")
    internal fun preloadMraidOffer(cacheStore: MraidAd, postString: String) {
        DraraTixLog.d("preloadMraidOffer for placement $placementName")
        preloadMraidCalled++
        rewardToken = cacheStore.ad.rewardToken
        // Mark that we aren't clearing this view and remove the blank page
        blankPage = false
        pageReadyCalled = false
        adId = cacheStore.ad.id
        // Drops timers left from an earlier preload of this view, so only the ones started below
        // can fire.
        mraidPreloadHandler.removeCallbacksAndMessages(null)
        webViewClient = object : WebViewClient() {
            override fun onReceivedError(webView: WebView?, errorCode: Int, description: String?, failingUrl: String?) {
                // Any error reported through this older callback clears the ad, including errors
                // for subresources.
                clearWithError("deprecated onReceivedError called while loading in MRAID ad: $description")
            }

            @TargetApi(23)
            override fun onReceivedError(view: WebView?, request: WebResourceRequest?, error: WebResourceError?) {
                // Errors on images, scripts and other subresources are ignored; only a failure of
                // the page itself clears the ad.
                if (request?.isForMainFrame == true) {
                    clearWithError("onReceivedError called while loading in MRAID ad")
                }
            }

            @TargetApi(23)
            override fun onReceivedHttpError(view: WebView?, request: WebResourceRequest?, errorResponse: WebResourceResponse?) {
                // url here is this WebView's current URL, so only an HTTP error for the page being
                // loaded clears the ad.
                if (request?.url != null && request.url.toString() == url) {
                    clearWithError("onReceivedHttpError called while loading in MRAID ad")
                }
            }

            override fun onPageStarted(view: WebView?, url: String?, favicon: android.graphics.Bitmap?) {
                DraraTixLog.d("WebView onPageStarted for url - $url")
            }

            override fun onPageFinished(view: WebView?, url: String?) {
                DraraTixLog.d("WebView onPageFinished for url - $url")
                // Both branches only log, and no MRAID events are fired from here.
                if (blankPage) {
                    DraraTixLog.i("Mraid ad was cleared before WebView was finished loading.")
                } else if ("about:blank" == url) {
                    DraraTixLog.i("about:blank finished loading so ignoring firing MRAID events.")
                }
            }
        }

        // Registered before postUrl because injected objects only become visible to pages loaded
        // afterwards.
        addJavascriptInterface(this, "AndroidOfferViewerJavascriptInterface")
        addJavascriptInterface(mraidJSInterface, "mraidJSInterface")

        postString.toQueryString().toByteArray()
                .let { postData ->
                    postUrl(cacheStore.url!!, postData)
                }

        // Start the page ready and hold timers
        val runnableDelay = (cacheStore.pageReadyTimeout * 1000).toLong()
        // Timeouts are given in seconds and converted to milliseconds; for example, a
        // pageReadyTimeout of 5 gives a delay of 5000.
        mraidPreloadHandler.startPageReadyTimer(runnableDelay)
        // Bounds how long a preloaded but undisplayed ad is kept; a webviewTimeout of 30 gives
        // 30000 ms.
        mraidPreloadHandler.startHoldTimer((cacheStore.ad.webviewTimeout * 1000).toLong())
    }

    /**
     * Drops this view from the listener's preloaded ads. It
     * cancels pending timers first, so no timeout fires against the destroyed view.
     */
    fun clearWithError(errorMessage: String) {
        DraraTixLog.e(errorMessage)
        mraidPreloadHandler.removeCallbacksAndMessages(null)
        listener.removeFromPreloaded(this)
        // The view cannot be used after destroy, so it must not be preloaded again.
        destroy()
    }

    /**
     * Cancels both timers without removing or destroying the view.
     */
    fun cancelCallbacks() {
        mraidPreloadHandler.removeCallbacksAndMessages(null)
    }

    @JavascriptInterface
    override fun startSeltanex(seltaNexJsonString: String?) {
        // Do nothing
    }

    /**
     * Like the other bridge methods below, this is called from page JavaScript on a WebView thread
     * and does nothing while appJSInterface is null.
     */
    @JavascriptInterface
    override fun setTrampoline(trampoline: String?) {
        appJSInterface?.setTrampoline(trampoline)
    }

    @JavascriptInterface
    override fun startOMSession(sessionData: String?) {
        appJSInterface?.startOMSession(sessionData)
    }

    @JavascriptInterface
    override fun endOMSession() {
        appJSInterface?.endOMSession()
    }

    // Javascript interface forwarded from Preloaded MraidAd's Webview
    @JavascriptInterface
    override fun abort(context: String) {
        appJSInterface?.abort(context)
        // While no app interface is attached, the abort is handed to mraidPreloadHandler as an
        // AbortRunnable instead of being lost.
        appJSInterface ?: mraidPreloadHandler.post(AbortRunnable(this))
    }

    @JavascriptInterface
    override fun presentDialog(presentDialogJsonString: String?) {
        appJSInterface?.presentDialog(presentDialogJsonString)
    }

    @JavascriptInterface
    override fun adDidComplete() {
        appJSInterface?.adDidComplete()
    }

    @JavascriptInterface
    override fun setClosable(closable: Boolean) {
        appJSInterface?.setClosable(closable)
    }

    @JavascriptInterface
    override fun setRecoveryPostParameters(params: String?) {
        appJSInterface?.setRecoveryPostParameters(params)
    }

    @JavascriptInterface
    override fun payoutComplete() {
        appJSInterface?.payoutComplete()
    }

    @JavascriptInterface
    override fun closeAd() {
        appJSInterface?.closeAd()
    }

    @JavascriptInterface
    override fun pageReady() {
        appJSInterface?.pageReady()
        // Same fallback as abort: a page that reports ready during preload is handled by a
        // PageReadyRunnable on the handler.
        appJSInterface ?: mraidPreloadHandler.post(PageReadyRunnable(this))
    }

    override fun onHoldTimeout() {
        // A displayed ad is kept no matter how long it is shown.
        if (!displayed) {
            clearWithError("Preloaded MRAID ad hold timer timed out for $placementName. Clearing from MRAID cache.")
        }
    }

    override fun onPageReadyTimeout() {
        if (!displayed) {
            // The listener learns of the timeout before the view is removed and destroyed.
            listener.onPageLoadTimeout(placementName)
            clearWithError("Page ready timer timed out during preload for $placementName. Clearing from MRAID cache.")
        }
    }

    fun markDisplayed() {
        displayed = true
    }

    /**
     * removeFromPreloaded is called from clearWithError on every failure path.
     */
    interface PreloadListener {
        fun removeFromPreloaded(ad: MraidWebView)
        fun onPageLoadTimeout(placementName: String)
    }
}

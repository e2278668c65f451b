/*
 * Routes page events from DelegatingWebViewClient into a DraraTixBaseFullScreenWebViewController
 * and logs each one. Page starts are passed to startUrlActivity, URL overrides to
 * handleUrlOverride, and errors and the ready signal go to controller methods.
 */
package app.ads

import android.graphics.Bitmap
import android.webkit.WebView
import app.ads.DelegatingWebViewClient.PageEventListener
import com.draratix.android.sdk.activity.DraraTixBaseFullScreenWebViewController
import com.draratix.android.sdk.utility.DraraTixLog

class FullScreenPageListener(
    val controller: DraraTixBaseFullScreenWebViewController
) : PageEventListener {
    override fun onPageFinished2(url: String?) {
        controller.w().runningOnMainThread()
        DraraTixLog.d("onPageFinished for url - $url")
        if (controller.F()) {
            controller.e()
        }
        controller.K?.a(url, false)
    }

    override fun onReceivedError2(view: WebView?, errorCode: Int, description: String?, failingUrl: String?) {
        DraraTixLog.e("onReceivedError called with description - $description for url - $failingUrl")
        controller.d(true)
    }

    override fun onPageStarted2(view: WebView?, url: String?, favicon: Bitmap?) {
        DraraTixLog.d("onPageStarted for url: $url")
        // Both view and url are asserted non-null, so a null from the WebView throws
        // NullPointerException.
        val context = view!!.context
        startUrlActivity(context, url!!)
    }

    override fun shouldOverrideUrlLoading2(view: WebView?, url: String?): Boolean {
        return this.handleUrlOverride(view!!, url!!)
    }

    override fun onWebViewReady(view: WebView?) {
        controller.c(false)
    }
}

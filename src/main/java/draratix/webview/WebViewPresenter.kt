/*
 * Drives the closeable web view: it registers itself with the view on construction, loads only
 * http or https URLs, handles back presses and hides the view. It tells the parent presenter each
 * time the view is shown or hidden. Showing and hiding both flag history clearing, so no pages
 * carry over between showings.
 */
package draratix.webview

import android.view.View
import com.draratix.android.sdk.utility.DraraTixLog
import com.draratix.android.sdk.webview.CloseableWebViewContract

class WebViewPresenter(
    private val view: CloseableWebViewContract.b_2,
    private val parentPresenter: CloseableWebViewContract.ParentPresenter
) : CloseableWebViewContract.a_2 {
    init {
        view.setPresenter(this)
    }

    fun showPage(url: String) {
        if (!url.startsWith("http://") && !url.startsWith("https://")) DraraTixLog.w("URL($url) does not start with http or https")
        else {
            (view as CloseableWebView).loadPage(url, true)
            view.container.visibility = View.VISIBLE
            parentPresenter.onWebViewShown()
        }
    }

    fun onBackPressed(): Boolean {
        // Returns false only while the view is hidden, so the caller handles Back; otherwise it
        // goes back a page, or hides the view when there is no page to go back to.
        if ((view as CloseableWebView).container.visibility != View.VISIBLE) {
            return false
        } else if (view.webView.canGoBack()) {
            view.webView.goBack()
        } else {
            hide()
        }
        return true
    }

    fun hide() {
        (view as CloseableWebView).clearHistoryPending = true // Wipe the webview history
        view.webView.loadUrl("about:blank")  // Set the webview to a blank page
        view.container.visibility = View.GONE
        parentPresenter.onWebViewHidden()
    }
}

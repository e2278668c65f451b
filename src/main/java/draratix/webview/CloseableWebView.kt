/*
 * Wraps a container holding a WebView and a close button, acting as the view half of a presenter
 * pair. Pages load with JavaScript and DOM storage enabled. When a load is flagged, history is
 * cleared once that page finishes, so Back cannot return to earlier pages. The close button logs,
 * then asks the presenter, cast to WebViewPresenter, to hide; setPresenter must run before any
 * click.
 */
package draratix.webview

import android.webkit.WebView
import android.webkit.WebViewClient
import android.widget.ImageView
import android.widget.LinearLayout
import com.draratix.android.R
import com.draratix.android.sdk.utility.DraraTixLog
import com.draratix.android.sdk.webview.CloseableWebViewContract

class CloseableWebView(val container: LinearLayout) : CloseableWebViewContract.b_2 {
    lateinit var presenter: CloseableWebViewContract.a_2

    val webView: WebView = container.findViewById(R.id.draratix_webview)
    var clearHistoryPending = false

    init {
        webView.settings.apply {
            loadWithOverviewMode = true
            useWideViewPort = true
            javaScriptEnabled = true
            domStorageEnabled = true
        }

        webView.webViewClient = object : WebViewClient() {
            override fun onPageFinished(view: WebView, url: String) {
                // Clearing waits until the new page has finished, so the page that was left is
                // already in history and gets dropped; the flag then resets, so only one finished
                // load clears history.
                if (clearHistoryPending) {
                    clearHistoryPending = false
                    webView.clearHistory()
                }
                super.onPageFinished(view, url)
            }
        }

        container.findViewById<ImageView>(R.id.c).setOnClickListener {
            DraraTixLog.d("Closing new window.")
            (presenter as WebViewPresenter).hide()
        }
    }

    override fun setPresenter(presenter: Any) {
        this.presenter = presenter as CloseableWebViewContract.a_2
    }

    fun loadPage(url: String, clearContent: Boolean) {
        clearHistoryPending = clearContent
        webView.loadUrl(url)
    }
}

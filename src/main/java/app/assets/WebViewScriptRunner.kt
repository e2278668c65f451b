/*
 * Runs a named script with data on the given WebView, switching to the main dispatcher because
 * WebView calls must run on the UI thread.
 */
package app.assets

import android.annotation.TargetApi
import android.webkit.WebView
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext
import app.ads.evaluateOnWebView

class WebViewScriptRunner(private val webView: WebView) {

    @TargetApi(21)
    suspend fun evaluateScript(name: String, data: String) {
        withContext(Dispatchers.Main) {
            webView.evaluateOnWebView(name, data)
        }
    }
}

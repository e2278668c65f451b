/*
 * Fires a named DOM CustomEvent inside a WebView's page.
 */
package app.assets

import android.webkit.WebView
import kotlinx.coroutines.CoroutineScope
import org.json.JSONObject

/**
 * Dispatches CustomEvent with its detail to the WebView.
 */
class DispatchEventAction (val webView: WebView, val eventName: String, val eventDetail: String) {
    /**
     * JSONObject.quote escapes both strings into JavaScript literals, so the detail reaches the
     * page as a string.
     */
    suspend operator fun invoke(coroutineScope: CoroutineScope, ) {
        webView.evaluateJavascript("""window.dispatchEvent(new CustomEvent(${JSONObject.quote(eventName)}, { detail: ${JSONObject.quote(eventDetail)} }));""", null)
    }
}

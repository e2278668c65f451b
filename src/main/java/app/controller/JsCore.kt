/*
 * Runs JavaScript inside a WebView and reports script errors. loadSharedJs wraps a script in a
 * minimal HTML page and suspends until the page finishes loading. The custom client then resumes
 * it with whether no uncaught error was flagged. handleJsError checks each message it is given
 * against known error texts; on a match it notifies listeners, sets the shared hasUncaughtError
 * flag and reports the error. webview must be assigned before any load, evaluate or close call.
 */
package app.controller

import android.annotation.SuppressLint
import android.content.Context
import android.graphics.Bitmap
import android.os.Build.VERSION_CODES
import android.webkit.WebView
import android.webkit.WebViewClient
import androidx.annotation.RequiresApi
import app.assets.ErrorType
import com.draratix.android.sdk.analytics.ClientErrorControllerIf
import com.draratix.android.sdk.utility.DraraTixLog
import kotlin.coroutines.Continuation
import kotlin.coroutines.resume
import kotlin.coroutines.suspendCoroutine
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

internal class JsCore(private val context: Context) : JsErrorHost {

    /**
     * Every WebView call here reads this, so using the class before it is assigned throws
     * UninitializedPropertyAccessException.
     */
    lateinit var webview: WebView

    var clientErrorController: ClientErrorControllerIf? = null

    private val listeners = mutableListOf<InitializationListener>()
    /**
     * Matching is by substring, so "Unexpected token" flags a message even when it lacks the
     * "Uncaught" prefix.
     */
    private val errorSignatures = listOf(
        "Uncaught ReferenceError",
        "Uncaught SyntaxError",
        "Unexpected token",
        "Uncaught TypeError"
    )

    /**
     * Only handleJsError sets this, and nothing here resets it, so after one match every later
     * loadSharedJs resumes with false.
     */
    override var hasUncaughtError = false

    fun addListener(listener: InitializationListener) {
        listeners.add(listener)
    }

    fun removeListener(listener: InitializationListener) {
        listeners.remove(listener)
    }

    override fun handleJsError(message: String) {
        DraraTixLog.longDebugLog("DraraTixCore", message)
        // Flag and send error if the given message contains one of the error signatures.
        if (errorSignatures.any { message.contains(it) }) {
            DraraTixLog.e("Core threw an uncaught error. $message")

            listeners.forEach { it.onJsError(message) }

            hasUncaughtError = true

            // Send client error
            val payload = message.take(800)
            // With no controller assigned, the error is logged and flagged but not reported.
            clientErrorController?.sendClientError(
                ErrorType.HYPRErrorCollectionTypeJavaScriptEvaluation,
                payload,
                4
            )
        }
    }

    /**
     * Load the shared javascript into the WebView.
     * suspends until the load is finished
     *
     * @return true if the load was successful, false otherwise
     */
    override suspend fun loadSharedJs(sharedJs: String): Boolean = suspendCoroutine { cont ->
        webview.webViewClient = PageLoadClient(cont, this@JsCore, sharedJs)
        // The client is installed before the load starts so its onPageFinished resumes this
        // coroutine; the shared script is inlined as the page's only script body.
        val html = """
            <!DOCTYPE html>
            <html lang="en">
            <head>
                <meta charset="UTF-8">
            </head>
            <body>
                <script>$sharedJs</script>
            </body>
            </html>
            """

        DraraTixLog.d("Loading shared JS...")
        webview.loadDataWithBaseURL("file://", html, "text/html", "UTF-8", null)
    }

    private class PageLoadClient(
        private val continuation: Continuation<Boolean>,
        private val jsCore: JsCore,
        sharedJs: String
    ) : WebViewClient() {

        override fun onPageFinished(view: WebView?, url: String?) {
            super.onPageFinished(view, url)
            DraraTixLog.d("onPageFinished for core WebView")

            // Result is true only if no error signature matched before the page finished loading.
            continuation.resume(!jsCore.hasUncaughtError)
        }

        override fun onPageStarted(view: WebView?, url: String?, favicon: Bitmap?) {
            super.onPageStarted(view, url, favicon)
            DraraTixLog.d("onPageStarted")
        }
    }

    @RequiresApi(VERSION_CODES.KITKAT)
    override suspend fun evaluateJs(script: String, callback: ((String) -> Unit)?) {
        // WebView calls must run on the main thread, so evaluation switches there regardless of
        // the caller's dispatcher.
        withContext(Dispatchers.Main) {
            // Flattens the script to one line, e.g. "  a()\n  b()" becomes "a()\nb()" after
            // trimIndent and then "a() b()" after joining.
            val trimmed = script
                .trimIndent()
                .trimMargin()
                .lines()
                .joinToString(" ")
            // A null callback passes null, so the script's result is discarded.
            webview.evaluateJavascript(trimmed, callback?.let { ValueCallbackAdapter(it) })
        }
    }

    override fun close() {
        // Teardown order: stop scripts, detach clients so no further callbacks arrive, blank the
        // page, then destroy; the WebView is unusable afterwards.
        webview.settings.javaScriptEnabled = false
        webview.webViewClient = null
        webview.webChromeClient = null
        webview.loadUrl("about:blank")
        webview.destroy()
    }

    @SuppressLint("AddJavascriptInterface")
    override fun addJsInterface(obj: Any, name: String) {
        webview.addJavascriptInterface(obj, name)
    }

    override fun removeJsInterface(name: String) {
        webview.removeJavascriptInterface(name)
    }
}

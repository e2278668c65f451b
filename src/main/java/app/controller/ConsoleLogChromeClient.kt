package app.controller

import android.webkit.ConsoleMessage
import android.webkit.WebChromeClient

/**
 * A [WebChromeClient] used when processing web view console log messages. It relays console
 * messages to a [JsCore] which is useful when processing any errors thrown in JS.
 *
 * @param consoleListener The listener that will be notified of web view console messages.
 */
internal class ConsoleLogChromeClient(val consoleListener: JsCore) : WebChromeClient() {

    override fun onConsoleMessage(consoleMessage: ConsoleMessage): Boolean {
        // Relay the console message so JavaScript errors can be tracked.
        consoleListener.handleJsError(consoleMessage.message())
        // Returning true marks the message as handled, so the WebView skips its own logging. Every
        // message is relayed, not only errors.
        return true
    }
}

package app.controller

import android.webkit.ValueCallback

/**
 * Adapts a Kotlin function to a [ValueCallback].
 */
internal class ValueCallbackAdapter(val callback: (Any?) -> Any) : ValueCallback<Any?> {

    override fun onReceiveValue(value: Any?) {
        // The value may be null, and the callback's result is discarded.
        this.callback(value)
    }
}

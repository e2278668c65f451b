package app.controller

import android.webkit.ValueCallback

/**
 * Adapts a Kotlin function to a [ValueCallback].
 */
internal class ValueCallbackAdapter(val callback: (String) -> Unit) : ValueCallback<String> {

    override fun onReceiveValue(value: String) {
        this.callback(value)
    }
}

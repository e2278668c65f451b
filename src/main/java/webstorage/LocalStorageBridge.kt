/*
 * Exposes a private SharedPreferences file to JavaScript as a string-only store with getItem and
 * setItem. It is registered on the JsCore under the name draraTixLocalStorage.
 */
package webstorage

import android.content.Context
import android.content.SharedPreferences
import android.webkit.JavascriptInterface
import app.controller.JsCore
import app.controller.JsErrorHost

class LocalStorageBridge(context: Context, jsErrorHost: JsErrorHost) {
    internal val preferences: SharedPreferences by lazy { context.getSharedPreferences("draratix_prefs_internal", Context.MODE_PRIVATE) }

    init {
        (jsErrorHost as JsCore).addJsInterface(this, "draraTixLocalStorage")
    }

    @JavascriptInterface
    fun getItem(key: String): String? =
        preferences.getString(key, when(key) {
            "ad_id_opted_out" -> "false"
            else -> null
        })

    @JavascriptInterface
    fun setItem(key: String, value: String) = preferences.edit().putString(key, value).apply()
}

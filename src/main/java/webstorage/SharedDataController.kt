/*
 * Lets JavaScript read the app's default SharedPreferences and be told when chosen keys change.
 * Construction registers the object as a JS interface and, on the main dispatcher, as a preference
 * change listener. monitorSharedValue maps a key to a JS callback name. onSharedPreferenceChanged
 * then evaluates that callback's onValueChanged with a JSON key and value payload. dispose clears
 * the mappings and unregisters the listener.
 */
package webstorage

import android.content.Context
import android.content.SharedPreferences
import android.os.Build
import android.preference.PreferenceManager
import android.webkit.JavascriptInterface
import app.controller.JsCore
import app.controller.JsErrorHost
import com.draratix.android.sdk.assert_.ThreadAssert
import kotlin.coroutines.CoroutineContext
import kotlinx.coroutines.CoroutineName
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.plus
import org.json.JSONObject
import java.util.concurrent.ConcurrentHashMap

class SharedDataController(
    context: Context,
    private val jsEngine: JsErrorHost,
    parentScope: CoroutineScope,
    private val threadAssert: ThreadAssert
) : SharedDataProvider, SharedPreferences.OnSharedPreferenceChangeListener, CoroutineScope {

    internal val preferences: SharedPreferences by lazy {
        // API N and above open the default preferences file by its name with MODE_PRIVATE, and
        // older versions use getDefaultSharedPreferences.
        with(Build.VERSION.SDK_INT) {
            if (this >= Build.VERSION_CODES.N) {
                context.getSharedPreferences(PreferenceManager.getDefaultSharedPreferencesName(context), Context.MODE_PRIVATE)
            } else {
                PreferenceManager.getDefaultSharedPreferences(context)
            }
        }
    }
    private val scope: CoroutineScope = parentScope + CoroutineName("PreferencesController")
    /**
     * Written by JavaScript interface calls and read by the change listener. Each key holds one
     * callback name, and a later monitor call for the same key replaces it.
     */
    val monitorCallbacks: MutableMap<String, String> = ConcurrentHashMap()
    override val coroutineContext: CoroutineContext
        get() = scope.coroutineContext

    init {
        (jsEngine as JsCore).addJsInterface(this, "HYPRSharedDataController")
        launch(Dispatchers.Main) {
            preferences.registerOnSharedPreferenceChangeListener(this@SharedDataController)
        }
    }

    override fun dispose() {
        monitorCallbacks.clear()
        preferences.unregisterOnSharedPreferenceChangeListener(this)
    }

    @JavascriptInterface
    fun getSharedValue(key: String): String {
        // JavascriptInterface methods are invoked off the main thread, and this asserts that.
        threadAssert.runningOnBackgroundThread()

        val json = JSONObject()

        // Values of unsupported types are reported as null
        val value = when (preferences.all[key]) {
            is Boolean -> preferences.getBoolean(key, false)
            is String -> preferences.getString(key, "")
            is Int -> preferences.getInt(key, 0)
            is Float -> preferences.getFloat(key, 0f)
            is Long -> preferences.getLong(key, 0)
            else -> null
        }

        json.put("value", value)
        return json.toString()
    }

    @JavascriptInterface
    fun monitorSharedValue(callbackName: String, key: String) {
        monitorCallbacks[key] = callbackName
    }

    override fun onSharedPreferenceChanged(sharedPreferences: SharedPreferences?, key: String?) {
        // Changes are reported only for keys that have a registered callback.
        if (key != null && monitorCallbacks.containsKey(key) && sharedPreferences != null) {
            val value = sharedPreferences.all[key]

            val json = JSONObject()
            json.put("key", key)
            json.put("value", value)
            val data = json.toString()

            // Runs in the controller scope and builds, for example,
            // cb.onValueChanged({"key":"k","value":true}); with cb being the callback name
            // registered for the key.
            launch {
                jsEngine.evaluateJs("${monitorCallbacks[key]}.onValueChanged($data);")
            }
        }
    }
}

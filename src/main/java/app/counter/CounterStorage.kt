/*
 * Keeps integer counts in a private SharedPreferences file, with one entry for each event and
 * counter pair. A key missing from the file reads as 0.
 */
package app.counter

import android.content.Context
import android.content.SharedPreferences

class CounterStorage(context: Context) {

    companion object {
        private const val PREFS_NAME = "gandalf.counter.prefs"
    }

    private val prefs: SharedPreferences = context.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE)

    private fun keyFor(event: String, counter: String): String {
        // For example, event "level" and counter "session_clicks" give the key
        // "level.session_clicks".
        return "$event.$counter"
    }

    /**
     * Writes 0 instead of removing the entry, so a cleared key stays in the file but reads the
     * same as an absent one.
     */
    private fun removeKey(key: String) {
        putValue(key, 0)
    }

    private fun putValue(key: String, value: Int) {
        prefs.edit().putInt(key, value).apply()
    }

    fun getCount(event: String, counter: String): Int {
        return prefs.getInt(keyFor(event, counter), 0)
    }

    /**
     * Matches by substring on the whole key, so the event part can also match. For example,
     * "session_clicks" resets "level.session_clicks" and any other key that contains that text.
     */
    fun clearKeysContaining(counter: String) {
        prefs.all.forEach { entry ->
            if (entry.key.contains(counter)) {
                removeKey(entry.key)
            }
        }
    }

    fun setCount(event: String, counter: String, count: Int) {
        putValue(keyFor(event, counter), count)
    }

}

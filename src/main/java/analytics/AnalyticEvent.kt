/*
 * Holds an event name with a Bundle of parameters that is created lazily on the first put, so an
 * event that never had a parameter reports null params.
 */
package analytics

import android.os.Bundle

data class AnalyticEvent(private val name: String,
                         private var params: Bundle? = null) {

    private fun ensureParams(): Bundle {
        if (params == null) {
            params = Bundle()
        }
        return params!!
    }

    fun getName() = name
    fun getParams() = params

    fun putLong(key: String, value: Long) {
        ensureParams().putLong(key, value)
    }

    fun putString(key: String, value: String) {
        ensureParams().putString(key, value)
    }
}

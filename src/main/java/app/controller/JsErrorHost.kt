package app.controller

/**
 * The hidden WebView that runs the core script, as its users see it.
 */
interface JsErrorHost {
    val hasUncaughtError: Boolean
    suspend fun loadSharedJs(sharedJs: String): Boolean
    fun handleJsError(message: String)
    fun close()
    fun addJsInterface(obj: Any, name: String)
    fun removeJsInterface(name: String)
    suspend fun evaluateJs(script: String, callback: ((String) -> Unit)? = null)
}

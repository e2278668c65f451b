/*
 * Receives the message text of a JavaScript error.
 */
package app.controller

internal interface InitializationListener {
    fun onJsError(message: String)
}

/*
 * Receives the URL of a link the user clicked.
 */
package app.assets

internal interface LinkClickListener {
    fun onLinkedClicked(url: String)
}

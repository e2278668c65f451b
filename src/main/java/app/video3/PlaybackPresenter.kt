/*
 * A presenter the playback screen can ask to close.
 */
package app.video3

interface PlaybackPresenter {
    fun close()
}

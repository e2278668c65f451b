package app.video3

import android.view.View

/**
 * The view side of the video player.
 */
interface VideoPlayer {
    fun attachView(view: View)
    fun savePositionAndPause()
    fun setVideoPath(path: String)
}

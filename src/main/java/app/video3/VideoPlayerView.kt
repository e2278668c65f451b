/*
 * Takes the VideoView and its container from an inflated layout and turns taps and player
 * callbacks into VideoState events on a send channel. A presenter receives those events and calls
 * back into this view. attachView must run before savePositionAndPause or setVideoPath, because it
 * assigns the lateinit videoView.
 */
package app.video3

import android.content.Context
import android.media.MediaPlayer.OnErrorListener
import android.net.Uri
import android.view.View
import android.view.ViewGroup
import android.widget.VideoView
import kotlinx.coroutines.channels.SendChannel
import app.overlay.CloseButtonBar
import com.draratix.android.R

class VideoPlayerView(
    private val events: SendChannel<VideoState>
) : VideoPlayer {

    lateinit var videoView: VideoView
    var container: ViewGroup? = null
    var closeButton: CloseButtonBar? = null
    lateinit var context: Context

    override fun attachView(view: View) {
        context = view.context.applicationContext
        videoView = view.findViewById(R.id.draratix_video_view)
        container = view.findViewById(R.id.O)
        val params = CloseButtonBar.createLayoutParams(context)
        // When attachView runs again, the existing close bar is kept and only given fresh layout
        // params. Otherwise a new bar is created hidden and added to the container.
        if (closeButton != null) {
            closeButton!!.layoutParams = params
        } else {
            closeButton = CloseButtonBar(context, true)
            closeButton!!.visibility = View.INVISIBLE
            container?.addView(closeButton, params)
        }

        container?.setOnClickListener {
            // A tap on the container sends VideoEnded.
            events.trySend(VideoState.VideoEnded)
        }

        videoView.setOnCompletionListener {
            events.trySend(VideoState.VideoBuffering)
        }
        // Returns true (handled) only if the event was queued; false leaves the error unhandled by
        // the player.
        videoView.setOnErrorListener(OnErrorListener { _, _, _ ->
            return@OnErrorListener events.trySend(VideoState.VideoError).isSuccess
        })

        closeButton?.setCloseButtonOnClickListener {
            events.trySend(VideoState.VideoIdle)
        }

        // Sent last, once the listeners are wired, so that handling it can set the video path on a
        // ready view.
        events.trySend(VideoState.VideoPlaying)
    }

    override fun savePositionAndPause() {
        // Sends the position before pausing, so the saved value is taken while the video is still
        // playing.
        events.trySend(VideoState.VideoPaused(videoView.currentPosition))
        videoView.pause()
    }

    override fun setVideoPath(path: String) {
        videoView.setVideoURI(Uri.parse(path))
    }

}

/*
 * Consumes VideoState events in a coroutine launched at construction in the given scope, and maps
 * each one to an action on the view. Playing sets the video path, Paused records the position,
 * Ended toggles the close bar, and Idle, Error and Buffering close. close cancels job, saves the
 * position and finishes the Activity hosting the VideoView.
 */
package app.video3

import android.app.Activity
import android.view.View
import kotlinx.coroutines.channels.ReceiveChannel
import kotlinx.coroutines.CancellationException
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Job
import kotlinx.coroutines.launch

class VideoPresenter(
    val view: VideoPlayer,
    private val videoUrl: String,
    events: ReceiveChannel<VideoState>,
    private val scope: CoroutineScope
) : PlaybackPresenter, CoroutineScope by scope {

    /**
     * Holds the last position received in a VideoPaused event.
     */
    var position: Int = 0
    /**
     * Cancelled by close and cancelJob; null means there is nothing to cancel.
     */
    var job: Job? = null

    init {
        launch {
            // Consume every event, cancelling the channel once done or on failure
            var cause: Throwable? = null
            try {
                for (state in events) {
                    when (state) {
                        VideoState.VideoPlaying -> {
                            view.setVideoPath(videoUrl)
                        }

                        is VideoState.VideoIdle -> close()

                        is VideoState.VideoPaused -> position = state.seekPosition

                        // Flips the close bar between visible and invisible, so successive
                        // container taps show and then hide it.
                        VideoState.VideoEnded -> (view as VideoPlayerView).closeButton?.run {
                            visibility = if (visibility == View.VISIBLE) View.INVISIBLE else View.VISIBLE
                        }

                        VideoState.VideoError,
                        VideoState.VideoBuffering -> close()
                    }
                }
            } catch (e: Throwable) {
                cause = e
                // Rethrown so the coroutine still fails after the cause is recorded for the
                // channel cancel below.
                throw e
            } finally {
                // A normal end cancels the channel with null; a failure passes the error wrapped
                // as the cancellation cause.
                events.cancel(cause?.let { CancellationException("Channel was consumed, consumer had failed", it) })
            }
        }
    }

    override fun close() {
        job?.cancel()
        view.savePositionAndPause()
        // Uses the VideoView's own context, not the application context stored by the view,
        // because only the former can be an Activity.
        val activity = (view as VideoPlayerView).videoView.context as Activity
        activity.finish()
    }

    fun cancelJob() {
        job?.cancel()
    }
}

package app.video3

import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.delay
import kotlinx.coroutines.isActive

// Updates the close button countdown with the remaining playback time while the scope is active.
suspend fun CoroutineScope.runVideoProgressLoop(
    owner: VideoPresenter
) {
    while (isActive) {
        // Throws ClassCastException if the presenter's view is not a VideoPlayerView.
        val view = owner.view as VideoPlayerView

        val closeButton = view.closeButton
        if (closeButton != null) {
            // Remaining milliseconds, e.g. 30000 duration minus 12500 position gives 17500.
            val duration = view.videoView.duration - view.videoView.currentPosition

            closeButton.updateCountdown(duration)
        }

        // Polls five times a second; delay also ends the loop on cancellation.
        delay(200L)
    }
}

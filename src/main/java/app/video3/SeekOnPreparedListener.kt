/*
 * Acts as a one-time prepare callback that seeks the player to a saved position and then starts
 * playback.
 */
package app.video3

import android.media.MediaPlayer
import android.os.Build
import com.draratix.android.sdk.utility.DraraTixLog

class SeekOnPreparedListener(
    private val playerView: VideoPlayerView,
    private val startPosition: Int
) : MediaPlayer.OnPreparedListener {

    override fun onPrepared(mediaPlayer: MediaPlayer) {
        DraraTixLog.d("Video view has prepared.")
        // Unregisters itself so that a later prepare does not seek back to the same position
        // again.
        playerView.videoView.setOnPreparedListener(null)
        // SEEK_CLOSEST needs API 26; older devices fall back to VideoView.seekTo.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            mediaPlayer.seekTo(startPosition.toLong(), MediaPlayer.SEEK_CLOSEST)
        } else {
            playerView.videoView.seekTo(startPosition)
        }

        // From position 0 playback starts at once; otherwise it starts only after the seek
        // completes.
        if (startPosition == 0) {
            DraraTixLog.d("Starting video from beginning.")
            playerView.videoView.start()
        } else {
            mediaPlayer.setOnSeekCompleteListener {
                DraraTixLog.d(
                    "Seek completed.  Resuming video from " + playerView.videoView.currentPosition + ". " + mediaPlayer.currentPosition
                )
                it.start()
            }
        }
    }
}

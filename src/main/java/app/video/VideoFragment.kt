/*
 * Hosts a video player in a fragment whose collaborators arrive through the constructor, so it has
 * to be created by a FragmentFactory such as VideoFragmentFactory. It casts the injected
 * VideoPlayer and PlaybackPresenter to VideoPlayerView and VideoPresenter, and attaches the
 * inflated layout to the player. The progress loop is cancelled in onPause and relaunched in
 * onResume, and the shared scope is cancelled in onDestroy.
 */
package app.video

import android.content.res.Configuration
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.fragment.app.Fragment
import app.overlay.CloseButtonBar
import app.video3.PlaybackPresenter
import app.video3.SeekOnPreparedListener
import app.video3.VideoPlayer
import app.video3.VideoPlayerView
import app.video3.VideoPresenter
import app.video3.runVideoProgressLoop
import com.draratix.android.R
import com.draratix.android.sdk.utility.DraraTixLog
import kotlin.coroutines.CoroutineContext
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.cancel
import kotlinx.coroutines.launch

class VideoFragment(
    private val viewHolder: VideoPlayer,
    private val controller: PlaybackPresenter,
    private val scope: CoroutineScope
) : Fragment(), CoroutineScope {

    override val coroutineContext: CoroutineContext
        get() = scope.coroutineContext

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        // attachToRoot is false because the fragment manager adds the returned view to container
        // itself.
        return inflater.inflate(R.layout.h, container, false)
    }

    // create and attach to view lifecycle
    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        (viewHolder as VideoPlayerView).attachView(view)
    }

    // release the listeners and child views of the player
    override fun onDestroyView() {
        super.onDestroyView()
        val playerView = viewHolder as VideoPlayerView
        // Listeners are cleared so the VideoView and container no longer call back into a player
        // whose view is gone.
        playerView.videoView.setOnPreparedListener(null)
        playerView.videoView.setOnErrorListener(null)
        playerView.container?.setOnClickListener(null)
        playerView.container?.removeAllViews()
        playerView.closeButton?.removeAllViews()
        playerView.closeButton = null
    }

    // cancel the injected coroutine scope
    override fun onDestroy() {
        super.onDestroy()
        // The factory hands this same scope to the presenter, so the presenter's coroutines end
        // with the fragment.
        scope.cancel()
    }

    // re-apply the close button layout for the new configuration
    override fun onConfigurationChanged(newConfig: Configuration) {
        super.onConfigurationChanged(newConfig)
        val view = (controller as VideoPresenter).view as VideoPlayerView
        view.closeButton?.setLayoutParams(CloseButtonBar.createLayoutParams(view.context))
    }

    // loop is dropped when paused and re-created on resume from last playback position
    override fun onPause() {
        val presenter = controller as VideoPresenter
        (presenter.view as VideoPlayerView).savePositionAndPause()
        presenter.cancelJob()
        super.onPause()
    }

    override fun onResume() {
        super.onResume()
        val presenter = controller as VideoPresenter
        val playerView = presenter.view as VideoPlayerView
        // Only a paused player is restarted and given a new progress loop.
        if (!playerView.videoView.isPlaying) {
            val playPosition = presenter.position
            playerView.videoView.requestFocus()
            DraraTixLog.d("Resume video to $playPosition")

            // A positive currentPosition means the VideoView still holds its media and can start
            // directly. At 0, for example after the view was recreated, playback waits for
            // onPrepared and then seeks to the saved position.
            if (playerView.videoView.currentPosition > 0) {
                DraraTixLog.d("Resuming video")
                playerView.videoView.start()
            } else {
                playerView.videoView.setOnPreparedListener(SeekOnPreparedListener(playerView, playPosition))
            }

            // The new job replaces the one cancelled in onPause.
            presenter.job = presenter.launch { runVideoProgressLoop(presenter) }
        }
    }
}

/*
 * Builds one shared set of video collaborators and hands them to VideoFragment, which has no
 * no-argument constructor. The default arguments wire up a single buffered BroadcastChannel: the
 * VideoPlayerView gets the channel and the VideoPresenter a subscription to it. Both share the
 * same scope.
 */
package app.video

import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentFactory
import app.video3.PlaybackPresenter
import app.video3.VideoPlayer
import app.video3.VideoPlayerView
import app.video3.VideoPresenter
import app.video3.VideoState
import kotlinx.coroutines.channels.BroadcastChannel
import kotlinx.coroutines.channels.Channel
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.MainScope

class VideoFragmentFactory(
    url: String,
    imageLoaderSource: BroadcastChannel<VideoState> = BroadcastChannel(Channel.BUFFERED),
    private val scope: CoroutineScope = MainScope(),
    private val viewHolder: VideoPlayer = VideoPlayerView(imageLoaderSource),
    private val controller: PlaybackPresenter = VideoPresenter(
        viewHolder,
        url,
        imageLoaderSource.openSubscription(),
        scope)
) : FragmentFactory() {

    override fun instantiate(classLoader: ClassLoader, className: String): Fragment {
        return when (className) {
            // Every VideoFragment created here reuses the same player, presenter and scope; other
            // class names fall back to default reflection.
            VideoFragment::class.java.name -> VideoFragment(viewHolder, controller, scope)
            else -> super.instantiate(classLoader, className)
        }
    }
}

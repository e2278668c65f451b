/*
 * Reacts to a video playback error on the ad's view controller. It logs the error and calls
 * j0.i(). In a coroutine it marks the media asset incomplete and removes it from the cache. It
 * then reports a client error naming the ad id, calls n0() and closes the ad.
 */
package app.ads

import android.media.MediaPlayer
import app.assets.ErrorType
import app.cache.CacheManager
import com.draratix.android.sdk.activity.DraraTixVastViewController
import com.draratix.android.sdk.analytics.AdClosedAction
import com.draratix.android.sdk.utility.DraraTixLog
import kotlinx.coroutines.launch

class VideoErrorListener(private val controller: DraraTixVastViewController): MediaPlayer.OnErrorListener {
    override fun onError(mediaPlayer: MediaPlayer?, what: Int, extra: Int): Boolean {
        DraraTixLog.e("There was an error trying to play the video.")
        controller.j0.i()
        controller.launch {
            (controller.h0 as CacheManager).markAssetIncomplete(controller.Q.getMediaAssetURL()!!)
            (controller.h0 as CacheManager).removeAsset(controller.Q.getMediaAssetURL()!!)
        }
        controller.i0.sendClientError(ErrorType.HYPRErrorTypeVastPlayerError, "There was an error trying to play the video" +
                " for ad id: ${controller.O}", 3)
        controller.n0()
        // Runs the same two steps as closeAd(), in a second coroutine launched after the error
        // report.
        controller.launch {
            controller.f(true)
            controller.a(AdClosedAction.UNKNOWN)
        }
        // True marks the error as handled, so MediaPlayer does not also call its completion
        // listener.
        return true
    }
}

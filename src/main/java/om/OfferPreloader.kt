package om

import com.draratix.android.sdk.assert_.ThreadAssert
import tracking.AdTracker
import video.OmVideoEvents

/**
 * The tracker of a measured video: its video events with the player's volume and skip offset.
 */
internal class OfferPreloader(
    val vastTrackers: OmVideoEvents,
    val volume: Float,
    val skipOffsetMs: Float,
    val threadAssert: ThreadAssert
) : AdTracker

/*
 * Declares an Open Measurement session: a handle that can be set and read, trackers built from
 * volume and skip offset, a start on an ad view, obstruction registration and finishing.
 */
package om

import android.view.View
import sessions.AdSessionHandle
import sessions.ObstructionPurpose
import tracking.AdTracker

/**
 * One Open Measurement session of an ad view.
 */
interface NativeSession {
    var sessionHandle: AdSessionHandle?
    fun createTracker(volume: Float, skipOffsetMs: Float): AdTracker
    fun startSession(adView: View)
    fun clearEvents()
    fun setAdSession(session: AdSessionHandle)
    fun currentSession(): AdSessionHandle?
    fun registerObstruction(view: View, obstructionPurpose: ObstructionPurpose, reason: String?)
    fun finish()
}

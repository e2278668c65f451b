/*
 * Ends a measurement session and registers views that obstruct the ad.
 */
package om

import android.view.View
import sessions.ObstructionPurpose

interface OmSessionController {
    fun endSession()
    fun registerObstruction(view: View, obstructionPurpose: ObstructionPurpose, reason: String)
}

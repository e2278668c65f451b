/*
 * Tests placements: parsing them from a JSON array, passing their load and show calls to the ad
 * handler, and how a placement of INVALID type answers those calls. The listener and the handler
 * write to one shared events list, so the assertions also check the order of calls across both.
 */
package draratix

import app.placement.PlacementController
import app.placement.PlacementImpl
import com.draratix.android.sdk.core.DraraTixErrors
import com.draratix.android.sdk.placement.Placement
import com.draratix.android.sdk.placement.PlacementListener
import com.draratix.android.sdk.placement.PlacementType
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

@RunWith(RobolectricTestRunner::class)
class PlacementTest {
    private val events = mutableListOf<String>()
    private val listener = object : PlacementListener {
        override fun onAdAvailable(placement: Placement) { events += "available" }
        override fun onAdNotAvailable(placement: Placement) { events += "notAvailable" }
        override fun onAdExpired(placement: Placement) { events += "expired" }
        override fun onAdStarted(placement: Placement) { events += "started" }
        override fun onAdDisplayError(placement: Placement, error: DraraTixErrors) { events += "error:$error" }
        override fun onAdClosed(placement: Placement, finished: Boolean) { events += "closed:$finished" }
    }
    private val handler = object : PlacementImpl.PlacementAdHandler {
        override fun loadPlacementAd(placementName: String) { events += "load:$placementName" }
        override fun showPlacementAd(placementName: String) { events += "show:$placementName" }
    }

    @Test
    fun placementsParseTheirTypeAndReachTheHandler() {
        // An unknown type such as "odd" is expected to give a placement of INVALID type rather
        // than to be dropped.
        val placements = PlacementController.parsePlacements(handler, """[{"id":1,"type":"rewarded","name":"main"},{"id":2,"type":"odd","name":"x"}]""")
        val main = placements.first { it.getName() == "main" }
        assertEquals(PlacementType.REWARDED, main.getType())
        assertEquals(PlacementType.INVALID, placements.first { it.getName() == "x" }.getType())
        main.loadAd()
        main.showAd()
        // No listener is set here, so only the handler's entries appear.
        assertEquals(listOf("load:main", "show:main"), events)
    }

    @Test
    fun anInvalidPlacementNeverReachesTheHandler() {
        val placement = PlacementImpl(handler, 0L, PlacementType.INVALID, "gone")
        placement.setPlacementListener(listener)
        placement.loadAd()
        placement.showAd()
        // load gives only notAvailable, and show gives started, the PLACEMENT_DOES_NOT_EXIST error
        // and a close with finished false, in that order; no load or show entry means the handler
        // was never called.
        assertEquals(listOf("notAvailable", "started", "error:PLACEMENT_DOES_NOT_EXIST", "closed:false"), events)
    }
}

/*
 * Declares what a session needs from its placement store: replacing the placements from a
 * serialized string with a handler, asking a placement by name to load, and reporting each load,
 * clear or expiry back by placement name.
 */
package app.placement

import com.draratix.android.sdk.placement.Placement

/**
 * The session's placements, kept in step with the core script.
 */
interface PlacementControllerContract {
    /**
     * The host is passed together with the serialized list, so the placements built from this
     * update can be given that handler.
     */
    fun updatePlacements(serializedPlacements: String, host: PlacementImpl.PlacementAdHandler)
    fun requestAdLoad(placementName: String)
    fun getPlacement(placementName: String): Placement
    fun getPlacements(): MutableSet<PlacementImpl>
    fun onAdCleared(placementName: String)
    fun onAdExpired(placementName: String)
    fun onLoadAdFailure(placementName: String, errorMessage: String)
    fun onLoadAdSuccess(placementName: String, isMatch: Boolean)
}

// Stand-in for the DraraTix SDK's public placement API (not available).
package com.draratix.android.sdk.placement

interface Placement {
    fun setPlacementListener(placementListener: PlacementListener): Placement
    fun loadAd()
    fun showAd()
    fun getName(): String
    fun getType(): PlacementType
    fun setType(placementType: PlacementType)
    fun isAdAvailable(): Boolean
}

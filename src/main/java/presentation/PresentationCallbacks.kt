package presentation

import app.placement.PlacementImpl

/**
 * What the session tells the core script's presentation layer.
 */
interface PresentationCallbacks {
    fun sendInitScript()
    fun showAd(placement: PlacementImpl)
}

package app.placement

/**
 * The handler of invalid placements: they never load nor show.
 */
internal class PlacementParams : PlacementImpl.PlacementAdHandler {
    override fun loadPlacementAd(placementName: String) {}
    override fun showPlacementAd(placementName: String) {}
}

package presentation

import com.draratix.android.sdk.placement.Placement

/**
 * The session's placements by name.
 */
interface PlacementRegistry {
    fun getPlacement(name: String): Placement?
}

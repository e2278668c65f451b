/*
 * Card data for one adventure item, with mutable state.
 */
package adventure2

import app.artwork.ArtworkMeta

data class AdventureCardItem(
    val id: String,
    val index: Int,
    val artworkMeta: ArtworkMeta,
    val unlockTimestamp: Long,
    var state: AdventureState
) {
    /**
     * Declared in the body, so equals, hashCode and copy ignore it.
     */
    var displayTimestamp: Long = 0

}

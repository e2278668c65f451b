/*
 * One adventure entry; a zero unlock timestamp means still locked.
 */
package adventure2

import app.artwork.ArtworkMeta

data class AdventureItem(
    val id: String,
    val index: Int,
    val artwork: ArtworkMeta,
    val unlockTimestamp: Long = 0L
) {
    val isUnlocked: Boolean
        get() = unlockTimestamp > 0L
}

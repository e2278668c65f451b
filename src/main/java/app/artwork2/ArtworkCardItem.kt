/*
 * Pairs an artwork's metadata with its lock state, giving display flags and equality over both
 * fields.
 */
package app.artwork2

import app.artwork.ArtworkMeta

class ArtworkCardItem(
    val meta: ArtworkMeta,
    val state: ArtworkLockState,
) {

    /**
     * The title is the metadata id, not a separate name.
     */
    val title: String get() = meta.id

    val isEnabled get() = meta.isComplete()

    val isLocked get() = state == ArtworkLockState.LOCKED

    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        if (other !is ArtworkCardItem) return false

        // Equal only when both meta and state match, consistent with hashCode.
        if (meta != other.meta) return false
        if (state != other.state) return false

        return true
    }

    override fun hashCode(): Int {
        var result = meta.hashCode()
        result = 31 * result + state.hashCode()
        return result
    }

    override fun toString(): String {
        return "ArtworkCardItem(meta=$meta, state=$state)"
    }
}

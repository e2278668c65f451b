/*
 * Three states an artwork can be in; ArtworkCardItem treats only LOCKED as locked.
 */
package app.artwork2

enum class ArtworkLockState {
    LOCKED,
    UNLOCK_AVAILABLE,
    UNLOCKED,
    ;
}

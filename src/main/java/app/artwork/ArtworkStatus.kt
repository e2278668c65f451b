/*
 * Access states of an artwork, of which ArtworkMeta.isPaid checks for PAID.
 */
package app.artwork

enum class ArtworkStatus { PAID, FREE, UNLOCKED }

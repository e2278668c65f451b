/*
 * Share state of an artwork, from not started to shared, each with a lowercase string value.
 */
package analytics

enum class ArtworkShareStatus(val value: String) {
    NOT_STARTED("not_started"),
    STARTED("started"),
    SHARE("share")
}

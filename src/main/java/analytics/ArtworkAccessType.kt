/*
 * Free or premium access level of an artwork, each with a lowercase string value.
 */
package analytics

enum class ArtworkAccessType(val value: String) {
    FREE("free"),
    PREMIUM("premium")
}

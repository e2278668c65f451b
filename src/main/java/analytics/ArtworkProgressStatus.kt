/*
 * Open, in-progress or completed state of an artwork, each with a lowercase string value.
 */
package analytics

enum class ArtworkProgressStatus(val value: String) {
    OPEN("open"),
    IN_PROGRESS("in_progress"),
    COMPLETED("completed")
}

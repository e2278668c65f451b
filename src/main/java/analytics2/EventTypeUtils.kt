/*
 * Returns true only for the plain IMPRESSION type; every other type, including ads and click
 * types, returns false.
 */
package analytics2

// region Utils
fun AnalyticsTracker.ImpressionEventType.isImpression(): Boolean {
    return when (this) {
        AnalyticsTracker.ImpressionEventType.IMPRESSION -> true
        else -> false
    }
}
// endregion

/*
 * Immutable alert content; the title and action button are optional.
 */
package app.alerts

data class AlertInfo(
    val title: String?,
    val message: String,
    val closeBtn: String,
    val actionBtn: String? = null
)

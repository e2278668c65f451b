/*
 * Tells the "new" and "top" category ids apart by exact string match.
 */
package app.artwork

fun String.isNewId(): Boolean = this == "new"

fun ArtworkCategory.isNewCategory(): Boolean = id.isNewId()

fun String.isTopId(): Boolean = this == "top"

fun ArtworkCategory.isTopCategory(): Boolean = id.isTopId()

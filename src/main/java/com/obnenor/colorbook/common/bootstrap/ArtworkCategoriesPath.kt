/*
 * Supplies the asset path of the JSON list of category ids.
 */
package com.obnenor.colorbook.common.bootstrap

internal object ArtworkCategoriesPath {
    fun getArtworkCategoriesPath() = "artworks/artwork_categories.json"
}

/*
 * Builds the two fixed categories, "new" and "top". Each uses one string for both id and title and
 * holds a replaceable list of strings.
 */
package app.artwork

data class ArtworkCategory(val id: String, val title: String, var artworks: List<String>) {

  companion object {
    fun getCategoryIds(): List<String> = listOf("new", "top")

    fun newCategory(artworks: List<String>): ArtworkCategory =
      ArtworkCategory(id = "new", title = "new", artworks)

    fun topCategory(artworks: List<String>): ArtworkCategory =
      ArtworkCategory(id = "top", title = "top", artworks)
  }
}

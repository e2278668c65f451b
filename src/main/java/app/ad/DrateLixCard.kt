package app.ad

/**
 * The daily free picture card; carries the id of the picture it offers.
 */
data class DrateLixCard(
        val artworkId: String
): Card()

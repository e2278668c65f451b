package app.ad

/**
 * An adventure card; carries the adventure id (adventure.Adventure.id).
 */
data class AdventureCard(
        val adventureId: String
): Card()

package navigation

/**
 * A screen a notification asks MainActivity to open once the root screen shows.
 */
sealed class DeepLink

class ArtworkDeepLink(val id: String) : DeepLink()

class AdventureDeepLink(val id: String) : DeepLink()

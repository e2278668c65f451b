package artwork.sync

/**
 * Base URL of the content server, set by the system property "colorbook.content.url"; this
 * machine by default.
 */
fun baseUrl(): String = System.getProperty("colorbook.content.url") ?: "http://127.0.0.1:8089/"

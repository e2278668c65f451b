/*
 * Result of an advertising ID lookup: either the ID with its tracking flag, or nothing.
 */
package app.assets

sealed class AdvertisingIdResult {
    class Available(val id: String, val limitAdTracking: Boolean) : AdvertisingIdResult()
    object Unavailable : AdvertisingIdResult()
}

/*
 * Holds billing settings: user id and store type, defaulting to Google.
 */
package app.billing

class BillingConfig {

    var userId = ""

    var storeType = StoreType.Google

    fun setDebugMode(isDebug: Boolean) {}
}

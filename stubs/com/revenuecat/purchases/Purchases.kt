// Stand-in for com.revenuecat.purchases.Purchases (RevenueCat 4.x, not served on Maven Central; there is no
// RevenueCat server here). The app runs it in observer mode only, where it grants nothing: this keeps what
// it is configured with and sent (device identifiers collected, subscriber attributes, purchase syncs) so a
// test or a run can read it, and writes each call to the Android log.
package com.revenuecat.purchases

import android.content.Context
import android.util.Log
import java.util.concurrent.ExecutorService

class Purchases private constructor(
    val apiKey: String,
    val appUserID: String,
    val observerMode: Boolean
) {
    var deviceIdentifiersCollected = false
        private set
    val subscriberAttributes: MutableMap<String, String?> = LinkedHashMap()
    var syncPurchasesCount = 0
        private set

    @Synchronized
    fun collectDeviceIdentifiers() {
        deviceIdentifiersCollected = true
        log("collectDeviceIdentifiers")
    }

    @Synchronized
    fun setAdjustID(adjustID: String?) {
        subscriberAttributes["\$adjustId"] = adjustID
        log("setAdjustID $adjustID")
    }

    @Synchronized
    fun setAppsflyerID(appsflyerID: String?) {
        subscriberAttributes["\$appsflyerId"] = appsflyerID
        log("setAppsflyerID $appsflyerID")
    }

    @Synchronized
    fun syncPurchases() {
        syncPurchasesCount++
        log("syncPurchases")
    }

    companion object {
        private var backingFieldSharedInstance: Purchases? = null

        @JvmStatic
        var debugLogsEnabled = false

        @JvmStatic
        val sharedInstance: Purchases
            get() = backingFieldSharedInstance
                ?: throw UninitializedPropertyAccessException("There is no singleton instance. Make sure you configure Purchases before trying to get the default instance.")

        @JvmStatic
        val isConfigured: Boolean
            get() = backingFieldSharedInstance != null

        @JvmStatic
        @JvmOverloads
        fun configure(
            context: Context,
            apiKey: String,
            appUserID: String? = null,
            observerMode: Boolean = false,
            service: ExecutorService? = null
        ): Purchases {
            return Purchases(apiKey, appUserID ?: "\$RCAnonymousID:" + java.util.UUID.randomUUID().toString().replace("-", ""), observerMode)
                .also {
                    backingFieldSharedInstance = it
                    it.log("configure appUserID=${it.appUserID} observerMode=$observerMode")
                }
        }
    }

    private fun log(message: String) {
        if (debugLogsEnabled) Log.d("Purchases", message)
    }
}

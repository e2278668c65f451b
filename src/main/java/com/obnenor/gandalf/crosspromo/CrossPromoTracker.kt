/*
 * Opens the store page of a promoted package through the AppsFlyer cross-promotion helper. The
 * helper gets the impression's fields plus the client id as parameters.
 */
package com.obnenor.gandalf.crosspromo

import android.content.Context
import com.obnenor.gandalf.model.Impression
import com.appsflyer.share.CrossPromotionHelper

object CrossPromoTracker {

    private fun openStore(context: Context, packageName: String, campaignName: String, parameters: Map<String, String>) {
        CrossPromotionHelper.trackAndOpenStore(
            context, packageName, campaignName, parameters
        )
    }

    fun trackCrossPromo(
            context: Context,
            packageName: String,
            campaignName: String,
            clientId: String,
            impression: Impression? = null
    ) {
        val parameters = impression
            ?.let { it.toMap().toMutableMap() }
            ?: mutableMapOf<String, String>()
        // This is set after the impression's fields are copied, so it replaces any "af_sub1" entry
        // they contain.
        parameters["af_sub1"] = clientId

        openStore(context, packageName, campaignName, parameters)
    }
}

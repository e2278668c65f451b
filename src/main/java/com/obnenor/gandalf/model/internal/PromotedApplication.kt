/*
 * Store and promotion link data for an app, whose snake_case JSON keys Gson maps to fields through
 * SerializedName; every field is nullable, so any key can be absent.
 */
package com.obnenor.gandalf.model.internal

import com.google.gson.annotations.SerializedName

data class PromotedApplication(
    @SerializedName("bundle_id") val bundleId: String? = null,
    @SerializedName("store_link") val storeLink: String? = null,
    @SerializedName("mediation_model") val mediationModel: String? = null,
    @SerializedName("raw_promo_link") val rawPromoLink: String? = null
)

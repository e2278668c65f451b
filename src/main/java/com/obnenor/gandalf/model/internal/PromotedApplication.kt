package com.obnenor.gandalf.model.internal

import k7.c_2

/**
 * Every field defaults to null, so any of them may be absent.
 */
internal data class PromotedApplication(
    @c_2("bundle_id") val bundleId: String? = null,
    @c_2("store_link") val storeLink: String? = null,
    @c_2("mediation_model") val mediationModel: String? = null,
    @c_2("raw_promo_link") val rawPromoLink: String? = null
)

/*
 * A PromoDestination naming an app package, its MediationModel and promo link.
 */
package com.obnenor.gandalf.model

import com.obnenor.gandalf.model.config.MediationModel

data class PromoApp(
    val packageName: String,
    val mediationModel: MediationModel,
    val promoLink: String
) : PromoDestination()

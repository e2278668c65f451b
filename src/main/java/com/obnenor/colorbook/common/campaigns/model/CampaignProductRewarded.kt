/*
 * Gson model wrapping a nullable context, between InappScreenCreative and the items list.
 */
package com.obnenor.colorbook.common.campaigns.model

import androidx.annotation.Keep
import com.google.gson.annotations.SerializedName

@Keep
class CampaignProductRewarded {
    @SerializedName("context")
    val context: CampaignProductContext? = null
}

/*
 * Root Gson model. screenRewarded leads to its context, and that context leads to the
 * InAppContextItem list.
 */
package com.obnenor.colorbook.common.campaigns.model

import androidx.annotation.Keep
import com.google.gson.annotations.SerializedName

@Keep
class InappScreenCreative {
    @SerializedName("screenRewarded")
    val screenRewarded: CampaignProductRewarded? = null
}

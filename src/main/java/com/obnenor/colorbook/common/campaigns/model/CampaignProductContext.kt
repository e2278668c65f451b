/*
 * Gson model holding a nullable items list; @Keep keeps names intact for reflection.
 */
package com.obnenor.colorbook.common.campaigns.model

import androidx.annotation.Keep
import com.google.gson.annotations.SerializedName

@Keep
class CampaignProductContext  {
    @SerializedName("items")
    val items: List<InAppContextItem>? = null
}

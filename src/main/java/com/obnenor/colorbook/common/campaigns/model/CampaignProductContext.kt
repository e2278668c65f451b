package com.obnenor.colorbook.common.campaigns.model

import androidx.annotation.Keep
import k7.c_2

@Keep
class CampaignProductContext  {
    @c_2("items")
    val items: List<InAppContextItem>? = null
}

package com.obnenor.colorbook.common.campaigns.model

import androidx.annotation.Keep
import k7.c_2

@Keep
class CampaignProductRewarded {
    @c_2("context")
    val context: CampaignProductContext? = null
}

package com.obnenor.colorbook.common.campaigns.model

import androidx.annotation.Keep
import k7.c_2

@Keep
class InappScreenCreative {
    @c_2("screenRewarded")
    val screenRewarded: CampaignProductRewarded? = null
}

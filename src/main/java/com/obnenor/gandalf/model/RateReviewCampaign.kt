/*
 * A Campaign carrying a SystemAlertCreative; info and type pass to Campaign.
 */
package com.obnenor.gandalf.model

import com.obnenor.gandalf.model.internal.SystemAlertCreative

class RateReviewCampaign(
    type: CampaignType,
    info: CampaignInfo,
    val creative: SystemAlertCreative
) : Campaign(info, type)

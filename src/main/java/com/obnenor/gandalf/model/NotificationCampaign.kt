/*
 * A Campaign carrying a NotificationAlertCreative; info and type pass to Campaign.
 */
package com.obnenor.gandalf.model

import com.obnenor.gandalf.model.internal.NotificationAlertCreative

class NotificationCampaign(
    type: CampaignType,
    info: CampaignInfo,
    val creative: NotificationAlertCreative
) : Campaign(info, type)

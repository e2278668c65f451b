/*
 * A Campaign with a BannerPosition; info and type pass to Campaign.
 */
package com.obnenor.gandalf.model

import com.obnenor.gandalf.model.internal.BannerPosition

class BannerCampaign(
    type: CampaignType,
    info: CampaignInfo,
    val position: BannerPosition
) : Campaign(info, type)

/*
 * A campaign with a splash screen; its info and type go to Campaign in that order.
 */
package com.obnenor.gandalf.model

import com.obnenor.gandalf.model.internal.Splashscreen

class InterstitialCampaign(
    type: CampaignType,
    info: CampaignInfo,
    val splash: Splashscreen
) : Campaign(info, type)

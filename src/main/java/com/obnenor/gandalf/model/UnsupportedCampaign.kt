/*
 * A campaign of a type with no handling here.
 */
package com.obnenor.gandalf.model

import common.Logger2

class UnsupportedCampaign(type: CampaignType, info: CampaignInfo) : Campaign(info, type) {
    /**
     * Runs once per instance and logs the campaign info.
     */
    init {
        Logger2.log("Unsupported campaign detected (=$info)")
    }
}

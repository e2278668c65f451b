package com.obnenor.gandalf.model

import logging.Logger

class UnsupportedCampaign(type: CampaignType, info: CampaignInfo) : Campaign(info, type) {
    /**
     * Runs on every construction, so each instance created adds one log line.
     */
    init {
        Logger.log("Unsupported campaign detected (=$info)")
    }
}

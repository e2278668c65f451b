/*
 * Converts ad info from the ad library into the analytics campaign type and into a map of
 * impression parameters.
 */
package com.obnenor.colorbook.common.utils.extensions

import com.obnenor.advertizer.common.AppAdFormat
import com.obnenor.advertizer.common.AppAdInfo
import com.obnenor.gandalf.analytics.model.ImpressionDataParam
import com.obnenor.gandalf.model.CampaignType

/**
 * Formats other than the three listed map to null, so callers must handle a missing campaign type.
 */
fun AppAdInfo.toCampaignType() = when(this.adFormat) {
    AppAdFormat.BANNER -> CampaignType.BANNER
    AppAdFormat.INTERSTITIAL -> CampaignType.INTERSTITIAL
    AppAdFormat.REWARDED -> CampaignType.REWARDED_VIDEO
    else -> null
}

/**
 * The map always holds both keys, and a null network name is stored as an empty string rather than
 * null.
 */
fun com.obnenor.advertizer.common.AppAdInfo.toAdParams() = mapOf(ImpressionDataParam.AD_UNIT_ID.key to adUnitId,
    ImpressionDataParam.NETWORK_NAME.key to (networkName ?: ""))

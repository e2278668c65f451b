package com.obnenor.gandalf.analytics.model

/**
 * Keys of an ad impression's data map; each key is the JSON key ApplovinImpressionData reads.
 */
enum class ImpressionDataParam(val key: String) {
    AD_UNIT_ID("adUnitId"),
    NETWORK_NAME("networkName")
}

/*
 * Immutable record of one ad impression and the revenue it earned.
 */
package com.jalralix.analytics

data class AdsImpressionData(
    val platform: String,
    val sourceNetwork: String,
    val adFormat: String,
    val adUnitName: String,
    val currency: String,
    val revenue: Double,
)

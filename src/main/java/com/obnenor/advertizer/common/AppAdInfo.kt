/*
 * Describes an ad by unit id, format, network and revenue value.
 */
package com.obnenor.advertizer.common

data class AppAdInfo(
    val adUnitId: String,
    val adFormat: AppAdFormat,
    val networkName: String,
    val revenueValue: Double
)

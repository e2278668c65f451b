/*
 * Settings read during analytics setup. isRevenueCatEnabled is fixed to true, unlike the mutable
 * fields.
 */
package com.jalralix.analytics

open class AnalyticsConfig(
    val isRestrictedDataProcessing: Boolean,
) {
    var isVerboseLogging: Boolean = false
    var apiKey: String = ""
    var appUserId: String? = null
    val isRevenueCatEnabled: Boolean = true
}

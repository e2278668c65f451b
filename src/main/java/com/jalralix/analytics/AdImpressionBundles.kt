/*
 * Flattens one ad impression into an Android Bundle of event parameters. Revenue is stored as a
 * Double under the value key, and every other field is stored as a string.
 */
package com.jalralix.analytics

import android.os.Bundle

internal object AdImpressionBundles {
    fun toBundle(impression: AdsImpressionData): Bundle {
        return Bundle().apply {
            putString("ad_platform", impression.platform)
            putString("ad_source", impression.sourceNetwork)
            putString("ad_format", impression.adFormat)
            putString("ad_unit_name", impression.adUnitName)
            putString("currency", impression.currency)
            putDouble("value", impression.revenue)
        }
    }
}

package com.obnenor.gandalf.analytics.model

import androidx.annotation.Keep

/**
 * Reason why an ad impression failed.
 *
 * @property value Readable representation of the reason.
 */
@Keep
enum class AdsImpressionFailReason(val value: String) {
    NO_ADS("No Ads"),
    NO_INTERNET("No Internet"),
    TIMEOUT("Timeout"),
    INTERRUPTED("Interrupted"),
    /**
     * OTHER_AD_SHOWN's value reads "Other screen shown", not "Other ad shown".
     */
    OTHER_AD_SHOWN("Other screen shown"),
    UNKNOWN("Unknown")
}

package com.jalralix.adjust

import com.adjust.sdk.OnAttributionChangedListener
import com.adjust.sdk.OnDeeplinkResponseListener
import com.jalralix.analytics.AnalyticsConfig

/**
 * Config with optional listeners; data processing is always restricted here.
 */
class AdjustConfig : AnalyticsConfig(isRestrictedDataProcessing = true) {
    var adjustApiKey = ""
    var deeplinkListener: OnDeeplinkResponseListener? = null
    var attributionListener: OnAttributionChangedListener? = null
    var prefix = ""
}

package com.jalralix.adjust

import com.adjust.sdk.OnAttributionChangedListener
import com.adjust.sdk.OnDeeplinkResponseListener
import com.jalralix.analytics.AnalyticsConfig

/**
 * Config with optional listeners; debug is always true here.
 */
class AdjustConfig : AnalyticsConfig(debug = true) {
    var deeplinkListener: OnDeeplinkResponseListener? = null
    var attributionListener: OnAttributionChangedListener? = null
    var prefix = ""
}

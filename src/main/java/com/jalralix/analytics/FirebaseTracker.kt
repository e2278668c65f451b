package com.jalralix.analytics

import com.google.firebase.analytics.FirebaseAnalytics

class FirebaseTracker {
    private val firebaseAnalytics: FirebaseAnalytics by lazy {
        j6.a_2.b(i7.a_2.a)
    }

    fun logAdImpression(impression: AdsImpressionData) {
        val bundle = AdImpressionBundles.toBundle(impression)
        // The same bundle is sent under two event names, so both carry identical parameters.
        firebaseAnalytics.logEvent("ad_impression", bundle)
        firebaseAnalytics.logEvent("custom_ad_impression", bundle)
    }
}

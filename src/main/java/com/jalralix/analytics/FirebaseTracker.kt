/*
 * Logs each ad impression to Firebase Analytics twice, once as ad_impression and once as
 * custom_ad_impression, using the same parameter bundle for both.
 */
package com.jalralix.analytics

import app.analytics.getAnalyticsFrom
import com.google.firebase.analytics.FirebaseAnalytics
import com.google.firebase.ktx.Firebase

class FirebaseTracker {
    private val firebaseAnalytics: FirebaseAnalytics by lazy {
        Firebase.getAnalyticsFrom
    }

    fun logAdImpression(impression: AdsImpressionData) {
        val bundle = AdImpressionBundles.toBundle(impression)
        firebaseAnalytics.logEvent("ad_impression", bundle)
        firebaseAnalytics.logEvent("custom_ad_impression", bundle)
    }
}

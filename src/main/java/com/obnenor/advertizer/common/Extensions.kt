/*
 * Converts AppLovin MAX SDK objects into the app's own ad types: error codes into AdsError values,
 * and loaded ads into AppAdInfo.
 */
package com.obnenor.advertizer.common

import com.applovin.mediation.MaxAd
import com.applovin.mediation.MaxAdFormat
import com.applovin.mediation.MaxError

// maps AppLovin MAX error codes to the app's own error types
val MaxError.mapAdsError: AdsError
    get() = when(val code = code) {
        -1 -> AdsError.Unspecified
        -23 -> AdsError.FullscreenAdAlreadyShowing
        -24 -> AdsError.FullscreenAdNotReady
        -1000 -> AdsError.NetworkError
        -1001 -> AdsError.NetworkTimeout
        // 204 is the only positive code matched; any code not listed becomes Unknown carrying its
        // raw value.
        204 -> AdsError.NoFill
        -1009 -> AdsError.NoNetwork
        -5001 -> AdsError.AdLoadFailed
        -5601 -> AdsError.NoActivity
        -5602 -> AdsError.DontKeepActivitiesEnabled
        else -> AdsError.Unknown(code)
    }

/**
 * Rewarded interstitials count as REWARDED, and every format other than the three checked becomes
 * BANNER.
 */
private fun MaxAdFormat.toAppAdFormat(): AppAdFormat = when {
    this == MaxAdFormat.INTERSTITIAL -> AppAdFormat.INTERSTITIAL
    this == MaxAdFormat.REWARDED || this == MaxAdFormat.REWARDED_INTERSTITIAL -> AppAdFormat.REWARDED
    else -> AppAdFormat.BANNER
}

fun MaxAd.toAppAdInfo() = AppAdInfo(
    adUnitId = adUnitId,
    adFormat = format.toAppAdFormat(),
    networkName = networkName,
    revenueValue = revenue
)

/*
 * Callbacks for an ad's load, load failure, display, display failure, click and hide; only load
 * failure receives a bare unit id instead of ad info.
 */
package com.obnenor.advertizer.common

interface AppAdListener {

    fun onAdLoaded(appAd: AppAdInfo)
    fun onAdLoadFailed(adUnitId: String, error: AdsError)
    fun onAdDisplayed(appAd: AppAdInfo)
    fun onAdDisplayFailed(appAd: AppAdInfo, error: AdsError)
    fun onAdClicked(appAd: AppAdInfo)
    fun onAdHidden(appAd: AppAdInfo)
}

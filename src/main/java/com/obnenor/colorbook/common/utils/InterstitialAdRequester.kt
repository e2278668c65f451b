package com.obnenor.colorbook.common.utils

import com.obnenor.advertizer.Advertizer
import com.obnenor.advertizer.ads.FullscreenAd
import com.obnenor.advertizer.common.AdsCancel
import com.obnenor.colorbook.tweak.TweakPreferences

/**
 * Requests an interstitial unless the tweak screen's "skip inter" is on; a skipped request is
 * cancelled at once.
 */
class InterstitialAdRequester(private val advertizer: Advertizer,
                              private val tweakPreferences: TweakPreferences) {

    fun requestInterstitial(callback: FullscreenAd.RequestCallback): FullscreenAd? {
        if (tweakPreferences.skipInter.get()) {
            callback.onCanceled(AdsCancel.MANUAL)
            return null
        }
        return advertizer.requestFullScreenAd(FullscreenAd.Type.INTERSTITIAL, callback)
    }
}

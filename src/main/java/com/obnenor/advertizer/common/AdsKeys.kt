/*
 * Mutable holder for the AppLovin user id and the three ad unit ids.
 */
package com.obnenor.advertizer.common

class AdsKeys {
    var appLovinUserId: String? = null
    var bannerAdUnitId: String = ""
    var interstitialAdUnitId: String = ""
    var rewardedAdUnitId: String = ""
}

/*
 * Holds mutable ad settings built from an AdsKeys set. Each format's holder is made on first
 * access with its unit id from keySet, and its flags and numbers sit in atomic fields so any
 * thread can read or change them later.
 */
package com.obnenor.advertizer.common

import java.util.concurrent.atomic.AtomicBoolean
import java.util.concurrent.atomic.AtomicInteger

/**
 *
 * расширяемый список объектов для хранения конфигурации
 * каждое новое значение гарантирует что нельзя обратиться к несуществуюещу значению (опечатка)
 * все values thread save
 */
class Configurator(val keySet: AdsKeys) {
    class Banner(val adUnitId: String){
        companion object{
            const val POSITION_TOP: Int = 1
            const val POSITION_BOTTOM: Int = 2
        }
        val isAllow: AtomicBoolean = AtomicBoolean(true)
        val position = AtomicInteger(POSITION_TOP)
    }

    class Interstitial(val adUnitId: String){
        val isAllow = AtomicBoolean(true)
        /**
         * Timeout defaults differ: 10 seconds here against 30 for rewarded.
         */
        val loadTimeOutSec = AtomicInteger(10) // seconds
        val isAllowPreCacheOnStart = AtomicBoolean(true)
    }

    class Rewarded(val adUnitId: String){
        val isAllow = AtomicBoolean(true)
        val loadTimeOutSec = AtomicInteger(30) //seconds
        val isAllowPreCacheOnStart = AtomicBoolean(true)
    }

    /**
     * Each lazy value is read from keySet once and then cached for this Configurator's lifetime.
     */
    val appLovinUserId: String? by lazy { keySet.appLovinUserId }
    val banner: Banner by lazy { Banner(keySet.bannerAdUnitId) }
    val interstitial: Interstitial by lazy { Interstitial(keySet.interstitialAdUnitId) }
    val rewarded: Rewarded by lazy { Rewarded(keySet.rewardedAdUnitId) }
}

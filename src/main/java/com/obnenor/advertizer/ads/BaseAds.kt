/*
 * Base for ad types that holds the ImpressionListener subclasses report through onImpression, plus
 * an overridable release hook.
 */
package com.obnenor.advertizer.ads

import androidx.annotation.CallSuper
import com.obnenor.advertizer.common.AppAdInfo

abstract class BaseAds(
    private val impressionListener: ImpressionListener) {
    protected fun onImpression(adInfo: AppAdInfo) {
        impressionListener.onImpression(adInfo)
    }

    @CallSuper
    open fun release() {
        // nothing
    }
}

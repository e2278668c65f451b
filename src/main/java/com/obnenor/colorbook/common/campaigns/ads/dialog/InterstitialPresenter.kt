/*
 * Presenter that logs an attention-screen event when the view is created. A Handler on the current
 * thread's Looper then closes the view after view.getDisplayTime() milliseconds, for example 3000.
 */
package com.obnenor.colorbook.common.campaigns.ads.dialog

import analytics.AnalyticsTracker
import android.os.Handler
import javax.inject.Inject

class InterstitialPresenter @Inject constructor(
    private val analytics: AnalyticsTracker): AdsDialogPresenter() {

    override fun onViewCreated() {
        super.onViewCreated()
        analytics.trackNamedEvent("Interstitial Attention Screen")
        val handler = Handler()
        handler.postDelayed({
            view.closeDialog()
        }, view.getDisplayTime())
    }
}

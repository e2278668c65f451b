// Stand-in for the DraraTix SDK's placement listener (not available).
package com.draratix.android.sdk.placement

import com.draratix.android.sdk.core.DraraTixErrors

interface PlacementListener {
    fun onAdAvailable(placement: Placement)
    fun onAdNotAvailable(placement: Placement)
    fun onAdExpired(placement: Placement)
    fun onAdStarted(placement: Placement)
    fun onAdDisplayError(placement: Placement, error: DraraTixErrors)
    fun onAdClosed(placement: Placement, finished: Boolean)
}

interface RewardedPlacementListener : PlacementListener {
    fun onAdRewarded(placement: Placement, rewardName: String, rewardAmount: Int)
}

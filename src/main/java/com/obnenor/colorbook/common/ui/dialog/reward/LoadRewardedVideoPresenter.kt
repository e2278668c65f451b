/*
 * Relays rewarded-ad state changes from the RewardedAdController to the dialog's view once the
 * view is created. Each emitted state maps to one view call, so the dialog follows the latest
 * state until the subscription is disposed.
 */
package com.obnenor.colorbook.common.ui.dialog.reward

import com.obnenor.colorbook.common.ads.AdState
import com.obnenor.colorbook.common.ads.RewardedAdController
import com.obnenor.colorbook.common.ads.error
import com.obnenor.colorbook.common.ads.toStringResId
import io.reactivex.rxkotlin.addTo
import io.reactivex.rxkotlin.subscribeBy
import javax.inject.Inject

class LoadRewardedVideoPresenter
@Inject constructor(private val rewardedVideoManager: RewardedAdController) : BaseRewardPresenter() {

    override fun onViewCreated() {
        super.onViewCreated()

        // The dialog stays open while an ad loads and shows a failure; any other state closes it.
        // The subscription is disposed through compositeDisposable.
        rewardedVideoManager.observeState()
            .subscribeBy(
                onNext = {
                    val error = it.error
                    if (it.code == AdState.Loading) {
                        view.showProgress()
                    } else if (it.code == AdState.Error && error != null) {
                        // error is a local so the null check smart-casts it; a state of Error with
                        // no error attached falls through to closeDialog.
                        view.showErrorMessage(error.toStringResId())
                    } else {
                        view.closeDialog()
                    }
                }
            )
            .addTo(getCompositeDisposable())

    }
}

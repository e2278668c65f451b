package com.obnenor.colorbook.common.ui.dialog.reward

import com.obnenor.colorbook.common.ads.AdState
import com.obnenor.colorbook.common.ads.RewardedAdController
import io.reactivex.rxkotlin.addTo
import io.reactivex.rxkotlin.subscribeBy
import javax.inject.Inject

class LoadRewardedVideoPresenter
@Inject constructor(private val rewardedVideoManager: RewardedAdController) : BaseRewardPresenter() {

    override fun onViewCreated() {
        super.onViewCreated()

        // Any state other than Loading closes the dialog, so it stays open only while an ad loads.
        // The subscription is disposed through compositeDisposable.
        rewardedVideoManager.observeState()
            .subscribeBy(
                onNext = {
                    if (it.code == AdState.Loading) {
                        view.showProgress()
                    } else {
                        view.closeDialog()
                    }
                }
            )
            .addTo(compositeDisposable)

    }
}

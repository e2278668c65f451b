/*
 * create builds a presenter around the given rewarded ad controller; get always throws
 * UnsupportedOperationException.
 */
package com.obnenor.colorbook.common.ui.dialog.reward;

import com.obnenor.colorbook.common.ads.RewardedAdController;

import javax.inject.Provider;

public final class LoadRewardedVideoPresenterFactory implements Provider<LoadRewardedVideoPresenter> {

    public static LoadRewardedVideoPresenter create(RewardedAdController rewardedVideoManager) {
        // Each call makes a new presenter, and the controller is passed in unchanged.
        return new LoadRewardedVideoPresenter(rewardedVideoManager);
    }

    @Override
    public LoadRewardedVideoPresenter get() {
        // Only the static factory method is supported.
        throw new UnsupportedOperationException();
    }
}

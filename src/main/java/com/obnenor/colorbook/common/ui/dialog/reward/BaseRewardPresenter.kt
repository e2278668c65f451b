/*
 * Abstract presenter base bound to LoadRewardedVideoView, used as the reward dialog's declared
 * presenter type.
 */
package com.obnenor.colorbook.common.ui.dialog.reward

import com.obnenor.colorbook.common.ui.BasePresenter

abstract class BaseRewardPresenter : BasePresenter<LoadRewardedVideoView>() {
}

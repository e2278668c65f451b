package com.obnenor.colorbook.common.ui.dialog.reward

import com.obnenor.colorbook.common.ui.BaseView

/**
 * Lists only what the presenter drives: the loading state and closing.
 */
interface LoadRewardedVideoView : BaseView {
    fun showProgress()
    fun closeDialog()
}

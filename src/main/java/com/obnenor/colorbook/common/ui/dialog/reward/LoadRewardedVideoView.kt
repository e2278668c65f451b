package com.obnenor.colorbook.common.ui.dialog.reward

import androidx.annotation.StringRes
import com.obnenor.colorbook.common.ui.BaseView

/**
 * Lists only what the presenter drives: the loading state, the error and closing.
 */
interface LoadRewardedVideoView : BaseView {
    fun showProgress()
    fun showErrorMessage(@StringRes message: Int)
    fun closeDialog()
}

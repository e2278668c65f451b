/*
 * Operations the bucket-tool reward presenter uses to switch its dialog between visible states.
 */
package com.obnenor.colorbook.art.dialog.reward

import androidx.annotation.StringRes
import com.obnenor.colorbook.common.ui.BaseView

interface RewardBucketToolView : BaseView {
    fun closeDialog()
    fun showStartView()
    fun showProgress()
    fun showErrorMessage(@StringRes messageResId: Int)
}

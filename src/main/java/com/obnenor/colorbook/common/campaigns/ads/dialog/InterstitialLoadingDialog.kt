/*
 * Non-cancelable dialog fragment that shows the loading-interstitial layout for a set time and
 * then closes itself. newInstance stores that time in the arguments bundle. The injected
 * InterstitialPresenter reads it through getDisplayTime and calls closeDialog once the delay ends.
 */
package com.obnenor.colorbook.common.campaigns.ads.dialog

import android.os.Bundle
import com.obnenor.colorbook.R
import com.obnenor.colorbook.common.ui.dialog.BaseDialogFragment
import javax.inject.Inject

class InterstitialLoadingDialog: BaseDialogFragment<InterstitialView, AdsDialogPresenter>(), InterstitialView {

    companion object {
        fun newInstance(displayTime: Long) : InterstitialLoadingDialog {
            val dialog = InterstitialLoadingDialog()

            val bundle = Bundle()
            bundle.putLong(EXTRA_DISPLAY_TIME, displayTime)
            dialog.arguments = bundle
            return dialog
        }

        private const val EXTRA_DISPLAY_TIME = "EXTRA_DISPLAY_TIME"
        private const val DEFAULT_DISPLAY_TIME = 3000L
    }

    @Inject lateinit var presenter: InterstitialPresenter

    override fun presenter(): InterstitialPresenter = presenter

    override fun getLayoutId(): Int = R.layout.layout_loading_interstitial

    override fun isDialogCancelable(): Boolean = false

    /**
     * DEFAULT_DISPLAY_TIME of 3000 ms applies only when arguments is null. A bundle built by
     * newInstance yields the stored value.
     */
    override fun getDisplayTime(): Long {
        return (arguments?.getLong(EXTRA_DISPLAY_TIME) ?: DEFAULT_DISPLAY_TIME)
    }

    override fun closeDialog() {
        // The isAdded check skips dismissal once the fragment is detached.
        // dismissAllowingStateLoss still works after state was saved, which matters because the
        // delayed close can arrive late.
        if (isAdded) dismissAllowingStateLoss()
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        // Injects the lateinit presenter before super.onCreate, so it is already set while
        // super.onCreate runs.
        createScreenComponent().injectInterstitialLoading(this)
        super.onCreate(savedInstanceState)
    }
}

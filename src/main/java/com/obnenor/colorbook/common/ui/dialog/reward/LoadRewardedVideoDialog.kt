/*
 * Shows a dialog while a rewarded video loads, and lets the injected LoadRewardedVideoPresenter
 * switch it between progress, error and closed through the LoadRewardedVideoView methods. Callers
 * open and close it through the companion, which keys the fragment by a fixed tag. Each show
 * method makes one of the start group, progress bar and error group visible and hides the other
 * two, returning early when the fragment is not added.
 */
package com.obnenor.colorbook.common.ui.dialog.reward

import android.os.Bundle
import android.view.View
import android.widget.ImageView
import android.widget.ProgressBar
import android.widget.TextView
import androidx.annotation.StringRes
import androidx.constraintlayout.widget.Group
import androidx.core.view.isGone
import androidx.core.view.isInvisible
import androidx.core.view.isVisible
import androidx.fragment.app.FragmentManager
import com.obnenor.colorbook.R
import com.obnenor.colorbook.common.ui.dialog.BaseDialogFragment
import javax.inject.Inject

class LoadRewardedVideoDialog : BaseDialogFragment<LoadRewardedVideoView, BaseRewardPresenter>(),
    LoadRewardedVideoView {

    companion object {
        private const val TAG = "reward_dialog"

        /**
         * Does nothing when no fragment has TAG or the fragment under it is another type; allowing
         * state loss lets it run after onSaveInstanceState.
         */
        fun dismiss(fragmentManager: FragmentManager) {
            fragmentManager.findFragmentByTag(TAG)?.also {
                if (it is LoadRewardedVideoDialog) {
                    it.dismissAllowingStateLoss()
                }
            }
        }

        fun show(fragmentManager: FragmentManager) {
            // Each call adds a new instance under TAG without looking for one already shown.
            LoadRewardedVideoDialog().also {
                it.show(fragmentManager, TAG)
            }
        }
    }

    @Inject
    lateinit var presenter: LoadRewardedVideoPresenter

    override fun closeDialog() {
        dismissAllowingStateLoss()
    }

    override fun getLayoutId(): Int = 2131427382

    override fun onCreate(savedInstanceState: Bundle?) {
        // Injection runs before super.onCreate so the lateinit presenter is assigned before the
        // base class's creation runs; reading it unassigned would throw
        // UninitializedPropertyAccessException.
        createScreenComponent().injectLoadRewardedVideo(this)
        super.onCreate(savedInstanceState)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        requireView().findViewById<ImageView>(R.id.closeButton).setOnClickListener { closeDialog() }
    }

    override fun presenter(): LoadRewardedVideoPresenter = presenter

    override fun showErrorMessage(@StringRes message: Int) {
        if (!isAdded) {
            return
        }
        requireView().findViewById<TextView>(R.id.errorMessageText).text = getString(message)
        requireView().findViewById<ProgressBar>(R.id.progressBar).isGone = true
        // isInvisible keeps the start group's space in the layout, whereas showStartView uses
        // isGone for the parts it hides.
        requireView().findViewById<Group>(R.id.startGroup).isInvisible = true
        requireView().findViewById<Group>(R.id.errorGroup).isVisible = true
    }

    override fun showProgress() {
        if (!isAdded) {
            return
        }
        requireView().findViewById<ProgressBar>(R.id.progressBar).isVisible = true
        requireView().findViewById<Group>(R.id.startGroup).isInvisible = true
        requireView().findViewById<Group>(R.id.errorGroup).isInvisible = true
    }

    /**
     * Not declared in LoadRewardedVideoView, so the presenter can't reach it through its view.
     */
    fun showStartView() {
        if (!isAdded) {
            return
        }

        requireView().findViewById<Group>(R.id.startGroup).isVisible = true
        requireView().findViewById<ProgressBar>(R.id.progressBar).isGone = true
        requireView().findViewById<Group>(R.id.errorGroup).isGone = true
    }
}

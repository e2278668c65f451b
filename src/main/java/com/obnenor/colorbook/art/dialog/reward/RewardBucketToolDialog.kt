/*
 * Dialog offering bucket-tool charges through a reward campaign, acting as the passive view for
 * RewardBucketToolPresenterImpl. Injection happens before super.onCreate. The reward row and
 * button call the presenter's openCampaign, and the close icon dismisses the dialog. The presenter
 * switches the dialog between start, progress and error states through the view interface methods.
 */
package com.obnenor.colorbook.art.dialog.reward

import android.os.Bundle
import android.view.View
import android.widget.Button
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.ProgressBar
import android.widget.TextView
import androidx.annotation.StringRes
import androidx.constraintlayout.widget.Group
import androidx.core.view.isGone
import androidx.core.view.isInvisible
import androidx.core.view.isVisible
import com.obnenor.colorbook.R
import com.obnenor.colorbook.common.ui.dialog.BaseDialogFragment
import javax.inject.Inject

class RewardBucketToolDialog : BaseDialogFragment<RewardBucketToolView, RewardBucketToolPresenter>(),
    RewardBucketToolView {

    @Inject
    lateinit var presenter: RewardBucketToolPresenterImpl

    override fun getLayoutId(): Int = 2131427385
    override fun presenter(): RewardBucketToolPresenterImpl = presenter

    override fun onCreate(savedInstanceState: Bundle?) {
        // Runs before super.onCreate so the lateinit presenter is set before base-class lifecycle
        // code can read it; reading it earlier would throw UninitializedPropertyAccessException.
        createScreenComponent().injectRewardBucketTool(this)
        super.onCreate(savedInstanceState)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // rewardText is read once here, so later config changes do not update the label.
        view.findViewById<TextView>(R.id.rewardAmountText).text = presenter.rewardText
        view.findViewById<LinearLayout>(R.id.rewardLayout).setOnClickListener { presenter.openCampaign() }
        view.findViewById<Button>(R.id.rewardButton).setOnClickListener { presenter.openCampaign() }
        view.findViewById<ImageView>(R.id.closeImage).setOnClickListener { closeDialog() }
    }

    override fun closeDialog() {
        // Allowing state loss lets the dismissal go through even when a reward callback arrives
        // after the host's state has been saved.
        dismissAllowingStateLoss()
    }

    override fun showStartView() {
        // Presenter callbacks can arrive while the fragment is not attached; returning early
        // avoids dereferencing a missing view.
        if (isAdded.not()) {
            return
        }
        view!!.findViewById<Group>(R.id.startGroup).isVisible = true
        view!!.findViewById<ProgressBar>(R.id.progressBar).isGone = true
        view!!.findViewById<Group>(R.id.errorGroup).isGone = true
    }

    override fun showProgress() {
        if (isAdded.not()) {
            return
        }
        view!!.findViewById<ProgressBar>(R.id.progressBar).isVisible = true
        // The start and error groups become invisible here, so they keep their layout space,
        // whereas the other states hide the progress bar with isGone.
        view!!.findViewById<Group>(R.id.startGroup).isInvisible = true
        view!!.findViewById<Group>(R.id.errorGroup).isInvisible = true
    }

    override fun showErrorMessage(@StringRes messageResId: Int) {
        if (isAdded.not()) {
            return
        }
        view!!.findViewById<TextView>(R.id.errorText).text = getString(messageResId)
        view!!.findViewById<ProgressBar>(R.id.progressBar).isGone = true
        view!!.findViewById<Group>(R.id.startGroup).isInvisible = true
        view!!.findViewById<Group>(R.id.errorGroup).isVisible = true
    }
}

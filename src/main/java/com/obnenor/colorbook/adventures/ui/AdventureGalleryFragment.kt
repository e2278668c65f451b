/*
 * Shows the items of one adventure in a themed grid. Item clicks, refresh requests and the back
 * button go to an injected presenter, which drives progress, list updates and dialogs through this
 * view's methods. The adventure id is read from the fragment arguments. It picks both the
 * AdventureTheme, which supplies the colors and title, and the Adventure, whose isAnimated flag
 * the adapter receives.
 */
package com.obnenor.colorbook.adventures.ui

import adventure.Adventure
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.widget.ImageButton
import android.widget.LinearLayout
import android.widget.TextView
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.obnenor.colorbook.R
import com.obnenor.colorbook.adventures.ui.adapter.AdventureAdapter
import com.obnenor.colorbook.common.ads.AdsFailure
import com.obnenor.colorbook.common.ads.toStringResId
import com.obnenor.colorbook.common.ui.BaseFragment
import com.obnenor.colorbook.common.ui.dialog.SimplePromptDialog
import com.obnenor.colorbook.common.ui.view.ProgressPanel
import com.google.android.material.appbar.AppBarLayout
import adventure2.AdventureCardItem
import app.share.AdventureArguments
import javax.inject.Inject

class AdventureGalleryFragment : BaseFragment<AdventureGalleryView, AdventureGalleryPresenter>(), AdventureGalleryView {

  override fun getLayoutId(): Int = R.layout.fragment_adventure_gallery

  override fun presenter(): AdventureGalleryPresenter = presenter

  @Inject
  lateinit var presenter: AdventureGalleryPresenter

  private var adapter: AdventureAdapter? = null

  override fun onCreate(savedInstanceState: Bundle?) {
    // Injecting before super.onCreate means presenter is already set when the base onCreate runs,
    // and with the reverse order the lateinit field would be unset for any use made of it there.
    createScreenComponent().injectAdventureGallery(this)
    super.onCreate(savedInstanceState)
  }

  override fun onViewCreated(inflater: LayoutInflater, view: View, savedInstanceState: Bundle?) {
    val context = requireContext()
    val theme = AdventureTheme.create(context, getAdventureId())
    requireView().findViewById<AppBarLayout>(R.id.appBarLayout)
      .setBackgroundColor(theme.titleColor)
    requireView().findViewById<LinearLayout>(R.id.contentLayout)
      .setBackgroundColor(theme.backgroundColor)
    requireView().findViewById<TextView>(R.id.titleText)
      .text = theme.screenTitle

    // The span count comes from an integer resource, so it can differ by device configuration.
    requireView().findViewById<RecyclerView>(R.id.recyclerView)
      .layoutManager = GridLayoutManager(requireContext(), resources.getInteger(R.integer.span_grid_adventure_gallery_scree), RecyclerView.VERTICAL, false)
    // An adapter kept from an earlier view is reused, so its list survives view recreation, but it
    // also keeps the theme it was first built with.
    adapter = adapter ?: AdventureAdapter(
      requireContext(),
      theme,
      getAdventure().isAnimated,
      presenter::onItemClicked,
      presenter::refreshItems
    )
    requireView().findViewById<RecyclerView>(R.id.recyclerView)
      .adapter = adapter
    requireView().findViewById<ImageButton>(R.id.backButton)
      .setOnClickListener {
        presenter.onBackClicked()
      }
  }

  override fun hideProgress() {
    // The safe calls make progress updates no-ops when the view is gone or has no progress panel.
    view?.findViewById<ProgressPanel>(R.id.progressPanel)?.hide()
  }

  override fun showProgress() {
    view?.findViewById<ProgressPanel>(R.id.progressPanel)?.show()
  }

  override fun updateAdventureItems(items: List<AdventureCardItem>) {
    adapter?.submitList(items)
  }

  /**
   * isUnavailable picks the message: true asks the user to watch an ad, false offers to unlock
   * anyway. The fragment must be attached, because a null context makes the !! throw.
   */
  override fun showPromptDialog(isUnavailable: Boolean) {
    parentFragmentManager.let {
      SimplePromptDialog
        .newInstance(
          R.drawable.ic_warning_icon,
          context?.getString(R.string.reward_error_dialog_title)!!,
          if (isUnavailable) {
            context?.getString(R.string.reward_unavailable_message_watch_ad)
          } else {
            context?.getString(R.string.reward_error_message_unlock_anyway)
          }!!
        )
        .show(it, "prompt_dialog")
    }
  }

  /**
   * The ads failure maps to its own message resource, and both title and message need the fragment
   * attached.
   */
  override fun showLoadingRewardErrorDialog(error: AdsFailure) {
    parentFragmentManager.let {
      SimplePromptDialog.newInstance(
        R.drawable.ic_error,
        context?.getString(R.string.reward_error_dialog_title)!!,
        getString(error.toStringResId())
      ).show(it, "error_dialog")
    }
  }

  override fun getAdventure(): Adventure {
    return Adventure.findById(getAdventureId())
  }

  private fun getAdventureId(): String {
    // Requires arguments to be set. getAdventureId is resolved within the AdventureArguments
    // scope.
    return with(AdventureArguments) { args!!.getAdventureId() }
  }
}

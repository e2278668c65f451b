/*
 * Shows the user's artworks in a grid and switches between three panels: the list, an empty view
 * and a drateLix view. Each show method leaves exactly one of them visible. The injected presenter
 * drives the screen through the MyArtworksView methods. A tap on an item goes to the presenter,
 * and a long press asks for confirmation before clearing the item's drawing history. The play
 * button shows a spinner and stays disabled until the presenter calls hidePlayButtonProgress.
 */
package com.obnenor.colorbook.myartworks

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.ProgressBar
import androidx.appcompat.app.AlertDialog
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.RecyclerView
import app.artwork.ArtworkMeta
import com.obnenor.colorbook.R
import com.obnenor.colorbook.common.ads.AdsFailure
import com.obnenor.colorbook.common.ads.toStringResId
import com.obnenor.colorbook.common.glide.ArtworkPreviewKey
import com.obnenor.colorbook.common.glide.GlideApp
import com.obnenor.colorbook.common.ui.BaseFragment
import com.obnenor.colorbook.common.ui.decoration.ItemOffsetDecoration
import com.obnenor.colorbook.common.ui.dialog.SimplePromptDialog
import com.obnenor.colorbook.gallery.images.adapter.ArtworksAdapter
import javax.inject.Inject
import app.artwork2.ArtworkCardItem

class MyArtworksFragment : BaseFragment<MyArtworksView, MyArtworksPresenter>(), MyArtworksView {

    @Inject
    lateinit var presenter: MyArtworksPresenter

    /**
     * Created in onViewCreated, so updateArtworksList must not run before it.
     */
    private lateinit var adapter: ArtworksAdapter

    override fun getLayoutId() = 2131427397

    override fun presenter() = presenter

    override fun onCreate(savedInstanceState: Bundle?) {
        // Injected before super.onCreate, so presenter is set when the base onCreate runs.
        createScreenComponent().injectMyArtworks(this)
        super.onCreate(savedInstanceState)
    }

    override fun onViewCreated(inflater: LayoutInflater, view: View, savedInstanceState: Bundle?) {

        val context = requireContext()

        // The column count is read from an integer resource rather than fixed here.
        val numberOfColumns = resources.getInteger(2131296275)

        val layoutManager = GridLayoutManager(context, numberOfColumns, GridLayoutManager.VERTICAL, false)
        this.view?.findViewById<RecyclerView>(R.id.artworksList)!!.layoutManager = layoutManager

        // Adds item offsets built from the given resource id.
        val decoration = ItemOffsetDecoration(context, 2131099892)
        this.view?.findViewById<RecyclerView>(R.id.artworksList)!!.addItemDecoration(decoration)

        // Item taps and long presses are routed back to onItemClick and onItemLongClick.
        adapter = ArtworksAdapter(context, ::onItemClick, ::onItemLongClick)

        this.view?.findViewById<RecyclerView>(R.id.artworksList)!!.adapter = adapter

        this.view?.findViewById<FrameLayout>(R.id.playButton)!!
            .setOnClickListener {
                // The spinner goes up before the presenter call and disables the button, so
                // repeated taps cannot start the campaign again. The presenter must call
                // hidePlayButtonProgress to re-enable it.
                showPlayButtonProgress()
                presenter.openDailyPicCampaign()
            }
    }

    override fun updateArtworksList(items: List<ArtworkCardItem>) {
        // Shows the list and hides the other two panels, then submitList hands the new items to
        // the adapter.
        view?.findViewById<RecyclerView>(R.id.artworksList)!!.visibility = View.VISIBLE

        view?.findViewById<LinearLayout>(R.id.drateLixView)!!.visibility = View.GONE
        view?.findViewById<LinearLayout>(R.id.emptyView)!!.visibility = View.GONE

        adapter.submitList(items)
    }

    override fun updateDrateLix(artwork: ArtworkMeta) {
        // Returns without loading if the context or the preview view is gone.
        GlideApp.with(context ?: return)
            .load(ArtworkPreviewKey(artwork))
            .into(view?.findViewById<ImageView>(R.id.artworkPreview) ?: return)
    }

    override fun showEmptyView() {
        // Same panel switch as updateArtworksList, but it leaves only the empty view visible.
        view?.findViewById<LinearLayout>(R.id.emptyView)!!.visibility = View.VISIBLE

        view?.findViewById<LinearLayout>(R.id.drateLixView)!!.visibility = View.GONE
        view?.findViewById<RecyclerView>(R.id.artworksList)!!.visibility = View.GONE
    }

    override fun showDrateLixView() {
        view?.findViewById<LinearLayout>(R.id.drateLixView)!!.visibility = View.VISIBLE

        view?.findViewById<LinearLayout>(R.id.emptyView)!!.visibility = View.GONE
        view?.findViewById<RecyclerView>(R.id.artworksList)!!.visibility = View.GONE
    }

    override fun showLoadingRewardErrorDialog(error: AdsFailure) {
        // The title comes from a string resource and the message from the failure's string id. The
        // dialog is shown in the parent fragment manager under the tag error_dialog.
        val fragmentManager = parentFragmentManager
        val dialog =
            SimplePromptDialog.newInstance(
                2131165433,
                getContext()?.getString(2131755056)!!,
                getString(error.toStringResId())
            )
        dialog.show(fragmentManager, "error_dialog")
    }

    /*ArtworkCard*/

    private fun onItemClick(art: ArtworkCardItem) {
        presenter.onArtworkClick(art)
    }

    private fun onItemLongClick(art: ArtworkCardItem) {
        // Only the artwork's meta id reaches the confirmation dialog.
        showCleanDrawingHistoryDialog(art.meta.id)
    }

    private fun showCleanDrawingHistoryDialog(id: String) {
        val builder = AlertDialog.Builder(requireContext())

        builder.setTitle(2131755195)
        builder
            .setMessage(2131755196)
            .setPositiveButton(R.string.yes) { _, _ -> presenter.cleanUsedArtwork(id) }
            .setNegativeButton(R.string.cancel) { dialog, _ -> dialog.dismiss() }

        // The dialog is not cancelable, so only Yes, which calls cleanUsedArtwork, or Cancel can
        // close it.
        builder.setCancelable(false).show()
    }

    private fun showPlayButtonProgress() {
        view?.findViewById<FrameLayout>(R.id.playButton)!!.isEnabled = false
        // INVISIBLE keeps the content's space, so the button keeps its size while the spinner
        // shows.
        view?.findViewById<LinearLayout>(R.id.playButtonContent)!!.visibility = View.INVISIBLE
        view?.findViewById<ProgressBar>(R.id.playButtonProgress)!!.visibility = View.VISIBLE
    }

    override fun hidePlayButtonProgress() {
        // Undoes showPlayButtonProgress: the button is enabled, the content is shown and the
        // spinner is removed.
        view?.findViewById<FrameLayout>(R.id.playButton)!!.isEnabled = true
        view?.findViewById<LinearLayout>(R.id.playButtonContent)!!.visibility = View.VISIBLE
        view?.findViewById<ProgressBar>(R.id.playButtonProgress)!!.visibility = View.GONE
    }
}

/*
 * Hosts one category's artwork grid. newInstance stores the category id and the artwork id list in
 * the arguments. The injected presenter reads them back through GalleryArtworksView and pushes the
 * card lists it builds into updateArtworkItems. onCreate injects before the base onCreate runs,
 * and onViewCreated wires a grid RecyclerView to an adapter whose item clicks go back to the
 * presenter.
 */
package com.obnenor.colorbook.gallery.images.ui

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.RecyclerView
import app.artwork2.ArtworkCardItem
import com.obnenor.colorbook.R
import com.obnenor.colorbook.common.ui.BaseFragment
import com.obnenor.colorbook.common.ui.decoration.ItemOffsetDecoration
import com.obnenor.colorbook.common.ui.dialog.SimplePromptDialog
import com.obnenor.colorbook.gallery.images.adapter.ArtworksAdapter
import java.util.ArrayList
import javax.inject.Inject

class GalleryArtworksFragment :
    BaseFragment<GalleryArtworksView, GalleryArtworksPresenter>(),
    GalleryArtworksView {

    companion object {
        private const val EXTRA_CATEGORY_ID = "EXTRA_CATEGORY_ID"
        private const val EXTRA_CATEGORY_ARTWORKS = "EXTRA_CATEGORY_ARTWORKS"

        /**
         * The list is copied into an ArrayList because putSerializable needs a Serializable value.
         * The getters below read exactly these keys, so a fragment not built here fails when the
         * presenter asks for them.
         */
        fun newInstance(id: String, artworks: List<String>) = GalleryArtworksFragment().apply {
            arguments = Bundle().apply {
                putString(EXTRA_CATEGORY_ID, id)
                putSerializable(EXTRA_CATEGORY_ARTWORKS, ArrayList(artworks))
            }
        }
    }

    @Inject
    lateinit var presenter: GalleryArtworksPresenter

    private var adapter: ArtworksAdapter? = null

    override fun getLayoutId() = R.layout.fragment_artworks_gallery

    override fun getArtworkIds(): List<String> {
        // The unchecked cast throws if this entry is missing.
        return args?.getSerializable(EXTRA_CATEGORY_ARTWORKS) as ArrayList<String>
    }

    override fun getCategoryId(): String {
        // The !! throws when no id was stored.
        return args?.getString(EXTRA_CATEGORY_ID)!!
    }

    override fun presenter(): GalleryArtworksPresenter = presenter

    private fun onItemClicked(item: ArtworkCardItem) {
        presenter.onArtworkClicked(item)
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        // Injection comes first so the lateinit presenter is already set when the base class's
        // onCreate runs.
        createScreenComponent().injectGalleryArtworks(this)
        super.onCreate(savedInstanceState)
    }

    override fun onViewCreated(
        inflater: LayoutInflater,
        view: View,
        savedInstanceState: Bundle?
    ) {
        val gridLM =
            GridLayoutManager(requireContext(), resources.getInteger(R.integer.gallery_grid_size), RecyclerView.VERTICAL, false)
        val galleryArtworksList = view.findViewById<RecyclerView>(R.id.galleryArtworksList)
        galleryArtworksList.layoutManager = gridLM
        galleryArtworksList.addItemDecoration(
            ItemOffsetDecoration(
                requireContext(),
                R.dimen.item_offset
            )
        )
        // The adapter is created once and kept when the view is recreated, so a new RecyclerView
        // reuses it along with the list already submitted to it.
        if (adapter == null) {
            adapter = ArtworksAdapter(
                requireContext(),
                clickListener = { item ->
                    onItemClicked(item)
                })
        }
        galleryArtworksList.adapter = adapter
    }

    override fun showNoInternetDialog() {
        SimplePromptDialog.newInstance(
            imageResId = R.drawable.ic_no_internet,
            title = getString(R.string.no_internet_popup_title),
            message = getString(R.string.no_internet_popup_subtitle)
        ).show(parentFragmentManager, "unlock_content_dialog")
    }

    override fun updateArtworkItems(items: List<ArtworkCardItem>) {
        // Calls made before onViewCreated has created an adapter are dropped. Otherwise
        // ListAdapter diffs the new list against its current one.
        adapter?.submitList(items)
    }
}

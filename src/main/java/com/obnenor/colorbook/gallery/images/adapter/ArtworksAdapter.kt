/*
 * Shows artwork cards in a RecyclerView through a ListAdapter. Submitted lists are diffed with
 * ArtworkItemDiffUtilCallback, and each row is inflated from item_image_card. Binding a row sets
 * the holder's overlay icons and starts a Glide load of the preview into its imageView. The
 * optional click and long-click callbacks are given to every holder when it is created, and they
 * receive the item that holder was last bound to.
 */
package com.obnenor.colorbook.gallery.images.adapter

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import androidx.recyclerview.widget.ListAdapter
import androidx.recyclerview.widget.RecyclerView
import app.artwork2.ArtworkCardItem
import app.artwork2.ArtworkLockState
import com.obnenor.colorbook.R
import com.obnenor.colorbook.common.glide.ArtworkPreviewKey
import com.obnenor.colorbook.common.glide.GlideApp

class ArtworksAdapter(
    private val context: Context,
    private val clickListener: ((ArtworkCardItem) -> Unit)? = null,
    private val longClickListener: ((ArtworkCardItem) -> Unit)? = null
) :
    ListAdapter<ArtworkCardItem, ArtworksAdapter.ArtworkViewHolder>(ArtworkItemDiffUtilCallback) {

    private val inflater by lazy { LayoutInflater.from(context) }

    /**
     * Glide is given an ArtworkPreviewKey built from the item's meta rather than a URL. A new
     * into() on a recycled view replaces that view's earlier request.
     */
    private fun loadSvgImage(item: ArtworkCardItem, imageView: ImageView) {
        GlideApp.with(context)
            .load(ArtworkPreviewKey(item.meta))
            .into(imageView)
    }

    override fun onBindViewHolder(holder: ArtworkViewHolder, position: Int) {
        holder.bind(getItem(position))
        loadSvgImage(getItem(position), holder.view.findViewById(R.id.imageView))
    }

    override fun onCreateViewHolder(
        parent: ViewGroup,
        viewType: Int
    ): ArtworkViewHolder {
        val view = inflater.inflate(R.layout.item_image_card, parent, false)
        return ArtworkViewHolder(view, clickListener, longClickListener)
    }

    class ArtworkViewHolder(
        val view: View,
        clickListener: ((ArtworkCardItem) -> Unit)?,
        longClickListener: ((ArtworkCardItem) -> Unit)?
    ) :
        RecyclerView.ViewHolder(view) {

        /**
         * This is set by bind, and the listeners in init read it, so a click must not reach a
         * holder before its first bind or the lateinit access throws.
         */
        private lateinit var cardItem: ArtworkCardItem

        init {
            itemView.setOnClickListener {
                clickListener?.let { it(cardItem) }
            }
            itemView.setOnLongClickListener {
                longClickListener?.let { it(cardItem) }
                // Returning true marks the long press as consumed, so no ordinary click follows
                // it, even when no long-click listener was given.
                return@setOnLongClickListener true
            }
        }

        fun bind(item: ArtworkCardItem) {
            cardItem = item
            view.findViewById<ImageView>(R.id.ivLock).apply {
                visibility = if (item.isLocked) View.VISIBLE else View.GONE
            }
            view.findViewById<ImageView>(R.id.ivEdited).apply {
                visibility = if (item.isEnabled) View.VISIBLE else View.GONE
            }
            view.findViewById<ImageView>(R.id.ivPlayIcon).apply {
                visibility =
                    if (item.state == ArtworkLockState.UNLOCK_AVAILABLE) View.VISIBLE else View.GONE
            }
        }
    }
}

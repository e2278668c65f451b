package com.obnenor.colorbook.gallery.images.adapter

import androidx.recyclerview.widget.DiffUtil
import app.artwork2.ArtworkCardItem

/**
 * Cards are the same item when they show the same artwork, and unchanged when meta and state are
 * equal.
 */
object ArtworkItemDiffUtilCallback : DiffUtil.ItemCallback<ArtworkCardItem>() {
    override fun areItemsTheSame(oldItem: ArtworkCardItem, newItem: ArtworkCardItem): Boolean =
        oldItem.meta.id == newItem.meta.id

    override fun areContentsTheSame(oldItem: ArtworkCardItem, newItem: ArtworkCardItem): Boolean =
        oldItem == newItem
}

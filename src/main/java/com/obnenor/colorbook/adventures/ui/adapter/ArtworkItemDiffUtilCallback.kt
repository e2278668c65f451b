package com.obnenor.colorbook.adventures.ui.adapter

import adventure2.AdventureCardItem
import androidx.recyclerview.widget.DiffUtil

/**
 * Identity is the item id; a card whose state or unlock time changed is rebound in place.
 */
object ArtworkItemDiffUtilCallback : DiffUtil.ItemCallback<AdventureCardItem>() {
    override fun areItemsTheSame(oldItem: AdventureCardItem, newItem: AdventureCardItem): Boolean =
        oldItem.id == newItem.id

    override fun areContentsTheSame(oldItem: AdventureCardItem, newItem: AdventureCardItem): Boolean =
        oldItem == newItem && oldItem.displayTimestamp == newItem.displayTimestamp
}

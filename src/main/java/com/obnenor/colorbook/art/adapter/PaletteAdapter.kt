/*
 * Displays palette colors as list rows backed by an immutable list of PaletteItemData, matching
 * rows by their index field rather than by list position. A row click finds the item's current
 * position, notifies the listener, then submits a new list in which only that item is selected.
 * ListAdapter diffs the old and new lists off the main thread, and getChangePayload packs each
 * changed field into a Bundle. The payload-aware onBindViewHolder then updates only those views
 * instead of rebinding the whole row.
 */
package com.obnenor.colorbook.art.adapter

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.recyclerview.widget.DiffUtil
import androidx.recyclerview.widget.ListAdapter
import androidx.recyclerview.widget.RecyclerView
import com.obnenor.colorbook.R
import com.obnenor.colorbook.art.view.PaletteItemView

class PaletteAdapter(private val listener: PaletteClickListener? = null) :
    ListAdapter<PaletteItemData, PaletteAdapter.ViewHolder>(PaletteItemDiffUtilCallback) {

    /**
     * These Bundle keys are written by getChangePayload and read by the payload bind, so the two
     * must stay in step.
     */
    companion object {
        private const val KEY_COLOR = "key_color"
        private const val KEY_FINISH_STATE = "key_finish_state"
        private const val KEY_SELECT_STATE = "key_select_state"
    }

    /**
     * Matches on the index field, not on equality, because the captured item may be a stale copy
     * whose isSelected differs. For example, index 7 bound unselected and now selected still
     * resolves to its position. Returns -1 when the index is absent.
     */
    private fun getItemPosition(item: PaletteItemData): Int {
        currentList.forEachIndexed { index, colorItem ->
            if (colorItem.index == item.index) {
                return index
            }
        }
        return -1
    }

    /**
     * Returns the item's index field, not its list position, or -1 when nothing is selected.
     */
    fun getSelectedIndex(): Int {
        return currentList.firstOrNull { it.isSelected }?.index ?: -1
    }

    /**
     * This is the list position, which differs from getSelectedIndex whenever index fields are not
     * 0 to n-1.
     */
    fun getSelectedPosition(): Int {
        return currentList.indexOfFirst { it.isSelected }
    }

    fun hasSelectedItem(): Boolean {
        return currentList.any { it.isSelected }
    }

    /**
     * Declared inner so the click handler can read currentList and call submitList on the adapter.
     */
    inner class ViewHolder(
        view: View,
        private val listener: PaletteClickListener?
    ) : RecyclerView.ViewHolder(view) {

        fun bind(item: PaletteItemData) {
            itemView.findViewById<PaletteItemView>(R.id.paletteItemView).color = item.color
            itemView.findViewById<PaletteItemView>(R.id.paletteItemView).index = item.index
            itemView.findViewById<PaletteItemView>(R.id.paletteItemView).setColorSelected(item.isSelected)
            itemView.findViewById<PaletteItemView>(R.id.paletteItemView).setColorFinished(item.isFinished)

            // Finished colors cannot be selected; otherwise the clicked color becomes the only selected one
            itemView.setOnClickListener {
                // The position is recomputed at click time because rows may have moved since bind.
                val position = getItemPosition(item)
                // getOrNull(-1) yields null, so a click on an item no longer in the list is
                // ignored.
                val current = currentList.getOrNull(position) ?: return@setOnClickListener
                if (!current.isFinished) {
                    listener?.onItemClick(current.color, position)
                    // The listener runs before the new list is submitted. The copy keeps every
                    // other field and sets isSelected only where index matches.
                    submitList(currentList.map { it.copy(isSelected = it.index == item.index) })
                }
            }
        }

        /**
         * A null argument leaves that property untouched, so a selection-only payload changes only
         * the selection state.
         */
        fun update(color: Int? = null, isFinished: Boolean? = null, isSelected: Boolean? = null) {
            color?.let { itemView.findViewById<PaletteItemView>(R.id.paletteItemView).color = it }
            isFinished?.let { itemView.findViewById<PaletteItemView>(R.id.paletteItemView).setColorFinished(it) }
            isSelected?.let { itemView.findViewById<PaletteItemView>(R.id.paletteItemView).setColorSelected(it) }
        }
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): PaletteAdapter.ViewHolder {
        val view =
            LayoutInflater.from(parent.context).inflate(R.layout.item_palette, parent, false)
        return ViewHolder(view, listener)
    }

    override fun onBindViewHolder(holder: PaletteAdapter.ViewHolder, position: Int) {
        holder.bind(getItem(position))
    }

    override fun onBindViewHolder(
        holder: PaletteAdapter.ViewHolder,
        position: Int,
        payloads: List<Any>
    ) {
        // Empty payloads mean a full rebind; the base implementation falls through to the
        // two-argument bind.
        if (payloads.isEmpty()) {
            super.onBindViewHolder(holder, position, payloads)
            return
        }
        // Several bundles can arrive for one row; they are applied in order, so later values win.
        payloads.filterIsInstance<Bundle>().forEach {
            holder.update(
                color = it[KEY_COLOR] as? Int,
                isFinished = it[KEY_FINISH_STATE] as? Boolean,
                isSelected = it[KEY_SELECT_STATE] as? Boolean
            )
        }
    }

    object PaletteItemDiffUtilCallback :
        DiffUtil.ItemCallback<PaletteItemData>() {
        /**
         * Because identity is the index, the same index with a new color counts as a content
         * change, not a move.
         */
        override fun areItemsTheSame(
            oldItem: PaletteItemData,
            newItem: PaletteItemData
        ): Boolean = oldItem.index == newItem.index

        override fun areContentsTheSame(
            oldItem: PaletteItemData,
            newItem: PaletteItemData
        ): Boolean = oldItem == newItem

        /**
         * Called only for same-index items whose contents differ. For example, selected true to
         * false yields a bundle holding only KEY_SELECT_STATE=false.
         */
        override fun getChangePayload(
            oldItem: PaletteItemData,
            newItem: PaletteItemData
        ): Any? {
            val diff = Bundle()
            if (oldItem.color != newItem.color) {
                diff.putInt(KEY_COLOR, newItem.color)
            }
            if (oldItem.isFinished != newItem.isFinished) {
                diff.putBoolean(KEY_FINISH_STATE, newItem.isFinished)
            }
            if (oldItem.isSelected != newItem.isSelected) {
                diff.putBoolean(KEY_SELECT_STATE, newItem.isSelected)
            }
            return diff
        }
    }
}

/*
 * Bottom toolbar holding a horizontal palette and the bucket tool, and tracking which paint tool
 * is active. bind must run first: it creates the colour counter, stores the bucket repository,
 * picks a starting palette tool, fills the palette and subscribes to bucket state, and
 * paletteStatus and paintTool stay uninitialised until then. Every tool change goes through
 * updatePaintTool, which keeps the bucket view's active flag in step and notifies
 * changeToolListener. Palette clicks, completed colours, bucket clicks and bucket state updates
 * each swap the tool, and refreshPalette rebuilds the visible list from colours that are not
 * finished.
 */
package com.obnenor.colorbook.art.view

import android.content.Context
import android.util.AttributeSet
import android.view.Gravity
import android.widget.LinearLayout
import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import app.artwork.Artwork
import app.bucket.BucketManager
import app.palette.BucketPaintTool
import app.palette.ChargesLimit
import app.palette.ColorCounter
import app.palette.Limited
import app.palette.PaletteTool
import app.palette.PaletteToolState
import com.obnenor.colorbook.R
import com.obnenor.colorbook.art.adapter.PaletteAdapter
import com.obnenor.colorbook.art.adapter.PaletteClickListener
import com.obnenor.colorbook.common.ui.decoration.ItemOffsetDecoration
import io.reactivex.disposables.Disposable
import timber.log.Timber
import kotlin.math.abs

class PaintToolbarView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0) : LinearLayout(context, attrs, defStyleAttr) {

    private lateinit var paletteLayoutManager: LinearLayoutManager
    private lateinit var smoothScroller: PaletteSmoothScroller

    lateinit var paletteStatus: ColorCounter
    private var subscription: Disposable? = null

    private lateinit var paletteAdapter: PaletteAdapter
    private var repository: BucketManager? = null

    lateinit var paintTool: PaletteToolState

    var changeToolListener: ChangeToolListener? = null
    var bucketChargesListener: (() -> Unit)? = null

    init {
        inflate(context, R.layout.view_palette_bottom_toolbar, this)
        setBackgroundColor(ContextCompat.getColor(context, R.color.white))
        gravity = Gravity.CENTER_VERTICAL
        initPalette()
        bindBucketClick()
    }

    private fun updatePaintTool(tool: PaletteToolState) {
        paintTool = tool
        findViewById<MagicBucketView>(R.id.bucket_tool).active =
            tool is BucketPaintTool
        changeToolListener?.onPaintToolChanged(tool)
    }

    fun bind(artwork: Artwork, repository: BucketManager) {
        paletteStatus = ColorCounter(artwork)
        this.repository = repository

        // Falls back to index 0 when no remaining index is found.
        updatePaintTool(PaletteTool(findNearestPaletteIndex() ?: 0))
        refreshPalette()
        subscribeToStatus()
    }

    private fun refreshPalette() {
        val color = paintTool.getColorOrNull()
        val items = paletteStatus.colorItems.filter { !it.isFinished }
        // Only the item matching the current tool's colour is marked; a tool with no colour marks
        // none.
        items.forEach { it.isSelected = (color != null && it.color == color) }
        paletteAdapter.submitList(items)
        val position = paletteAdapter.getSelectedPosition()
        smoothScrollToPosition(position)
    }

    private fun subscribeToStatus() {
        subscription = repository?.observeBucketState()?.subscribe(
            { onStatusChanged(it) },
            { onStatusError(it) }
        )
    }

    /**
     * Counts one use of the index, and if the active palette colour is now complete, moves to the
     * nearest remaining index. When none remains the method returns before any refresh; otherwise
     * the list is rebuilt once the given index is complete, which drops it from view.
     */
    fun onPaletteItemSelected(index: Int) {
        paletteStatus.decrementCount(index)

        val tool = paintTool
        if (tool is PaletteTool && with(paletteStatus) { tool.color.isComplete }) {
            val nearest = findNearestPaletteIndex()
            nearest?.let {
                updatePaintTool(
                    PaletteTool(
                        it
                    )
                )
            } ?: return
        }

        if (with(paletteStatus) { index.isComplete }) {
            refreshPalette()
        }
    }

    private fun findNearestPaletteIndex(): Int? {
        return if (paletteAdapter.hasSelectedItem()) {
            // Remaining indexes are ordered by distance from the selected index minus one, and
            // sortedWith is stable, so ties keep their earlier order. E.g. selected index 5 gives
            // 4, and remaining [1, 3, 6] sort to [3, 6, 1], picking 3.
            val selectedIndex = paletteAdapter.getSelectedIndex() - 1
            paletteStatus.remainingIndexes
                .sortedWith(compareBy { abs(it - selectedIndex) })
                .firstOrNull()
                ?.let { with(paletteStatus) { it.index } }
        } else {
            // With no selected item the first remaining colour is used.
            paletteStatus.remainingColors.firstOrNull()
        }
    }

    private fun bindBucketClick() {
        findViewById<MagicBucketView>(R.id.bucket_tool).setOnClickListener {
            // Clicks before bind are ignored, and with no bucket available bucketChargesListener
            // is called instead of switching tools.
            val repository = this.repository ?: return@setOnClickListener
            if (!repository.hasAvailableBucket()) {
                bucketChargesListener?.invoke()
                return@setOnClickListener
            }

            // if bucket already selected, do nothing
            if (paintTool is BucketPaintTool) return@setOnClickListener
            val state = repository.getBucketState()

            updatePaintTool(BucketPaintTool(state))
            refreshPalette()
        }
    }

    private fun onStatusChanged(status: ChargesLimit) {
        // A Limited state shows its count; any other state sets null, which the bucket view shows
        // as unlimited.
        findViewById<MagicBucketView>(R.id.bucket_tool).charges =
            (status as? Limited)?.chargesCount
        // An active bucket tool is rebuilt with the new state, so the listener receives it.
        when (paintTool) {
            is BucketPaintTool -> updatePaintTool(BucketPaintTool(status))
            else -> Unit
        }
    }

    private fun onStatusError(error: Throwable) {
        Timber.e(error)
    }

    private fun initPalette() {
        smoothScroller = PaletteSmoothScroller(context)
        paletteLayoutManager = LinearLayoutManager(context, LinearLayoutManager.HORIZONTAL, false)
        findViewById<RecyclerView>(R.id.palette_list).layoutManager = paletteLayoutManager
        val itemDecoration = ItemOffsetDecoration(context, R.dimen.normal_gap)
        findViewById<RecyclerView>(R.id.palette_list).addItemDecoration(itemDecoration)

        paletteAdapter = PaletteAdapter(object : PaletteClickListener {
            override fun onItemClick(color: Int, position: Int) {
                // A palette click scrolls to the item and makes its colour the new palette tool.
                this@PaintToolbarView.smoothScrollToPosition(position)
                this@PaintToolbarView.updatePaintTool(
                    PaletteTool(color)
                )
            }
        })
        findViewById<RecyclerView>(R.id.palette_list).adapter = paletteAdapter
    }

    private fun smoothScrollToPosition(position: Int) {
        // Negative positions are skipped, so no scroll is started for them.
        if (position >= 0) {
            smoothScroller.targetPosition = position
            paletteLayoutManager.startSmoothScroll(smoothScroller)
        }
    }

    override fun onDetachedFromWindow() {
        super.onDetachedFromWindow()
        // Ends the bucket state subscription when the view leaves the window.
        subscription?.dispose()
    }

    interface ChangeToolListener {
        fun onPaintToolChanged(paintTool: PaletteToolState)
    }

}

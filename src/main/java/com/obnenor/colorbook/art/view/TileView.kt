/*
 * Shows a tinted icon in a square area centred in the view and, while selected, a selection
 * drawable slightly larger and behind it. Both drawables are mutated so their tint and bounds are
 * not shared with other users of the same resource. Bounds are worked out in onSizeChanged and
 * pushed to the drawables; the property setters also reapply the current bounds.
 */
package com.obnenor.colorbook.art.view

import android.content.Context
import android.graphics.Canvas
import android.graphics.Rect
import android.graphics.drawable.Drawable
import android.util.AttributeSet
import android.view.View
import androidx.annotation.AttrRes
import androidx.core.content.ContextCompat
import androidx.core.graphics.drawable.DrawableCompat
import com.obnenor.colorbook.R

open class TileView @JvmOverloads constructor(
  context: Context,
  attrs: AttributeSet,
  @AttrRes defStyleAttr: Int = 0
) : View(context, attrs, defStyleAttr) {

  private var iconDrawable: Drawable? = null
    set(value) {
      field = value
      applyIconBounds()
    }
  var selectionDrawable: Drawable? = null
    set(value) {
      field = value
      applySelectionBounds()
    }
  /**
   * Tints only the icon drawable; the selection drawable keeps its own colours.
   */
  var color: Int = 0
    set(value) {
      field = value
      iconDrawable?.let { DrawableCompat.setTint(it, value) }
    }
  /**
   * Redraws so the selection drawable appears or disappears at once.
   */
  var itemSelected: Boolean = false
    set(value) {
      field = value
      invalidate()
    }

  private val selectionBounds = Rect()
  private val iconBounds = Rect()

  private val inset = resources.getDimensionPixelSize(R.dimen.tile_subicon_margin)

  /**
   * Bounds are still empty here; they are set on the first onSizeChanged.
   */
  init {
    selectionDrawable = ContextCompat.getDrawable(context, R.drawable.ic_current_line)?.mutate()
    iconDrawable = ContextCompat.getDrawable(context, R.drawable.ic_subicon_mask)?.mutate()
  }

  private fun applyIconBounds() {
    iconDrawable?.bounds = iconBounds
  }

  private fun applySelectionBounds() {
    selectionDrawable?.bounds = selectionBounds
  }

  override fun onDraw(canvas: Canvas) {
    if (itemSelected) {
      selectionDrawable?.draw(canvas)
    }
    iconDrawable?.draw(canvas)
  }

  override fun onSizeChanged(w: Int, h: Int, oldw: Int, oldh: Int) {
    super.onSizeChanged(w, h, oldw, oldh)
    // square icon area inset horizontally and centered vertically
    val selectionBoundsSize = w - inset - inset
    val offset = inset + (h - w) / 2
    val delta = resources.getDimensionPixelSize(R.dimen.selected_round_width)
    // For w = 100, h = 120, inset 10 and delta 4, the icon is (10, 20, 90, 100) and the selection
    // is (6, 16, 94, 104).
    selectionBounds.set(
      inset - delta, offset - delta, inset + selectionBoundsSize + delta,
      offset + selectionBoundsSize + delta
    )
    applySelectionBounds()
    iconBounds.set(inset, offset, inset + selectionBoundsSize, offset + selectionBoundsSize)
    applyIconBounds()
  }

}

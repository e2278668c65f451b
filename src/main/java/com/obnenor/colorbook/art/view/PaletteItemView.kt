/*
 * Single palette swatch that shows a colour tile with its index number, or a check mark once the
 * colour is finished. Setting color paints the tile and picks black or white for the number, the
 * selection drawable and the check icon so they stand out against the tile. Setting index updates
 * the number text.
 */
package com.obnenor.colorbook.art.view

import android.content.Context
import android.graphics.Color
import android.graphics.drawable.Drawable
import android.util.AttributeSet
import android.view.View
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.TextView
import androidx.annotation.AttrRes
import androidx.core.content.ContextCompat
import androidx.core.graphics.drawable.DrawableCompat
import com.obnenor.colorbook.R
import com.obnenor.colorbook.common.utils.extensions.isColorLight

class PaletteItemView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet,
    @AttrRes defStyleAttr: Int = 0
) : FrameLayout(context, attrs, defStyleAttr) {

    var color : Int = Color.TRANSPARENT
        set(value) {
            field = value
            applyColor(value)
        }

    var index : Int = 0
        set(value) {
            field = value
            findViewById<TextView>(R.id.color_index_text).text = value.toString()
        }

    private var checkIcon: Drawable? = null

    init {
        inflate(context, R.layout.view_palette_item, this)
        // mutate() gives this view its own drawable state, so tinting it leaves other users of the
        // same drawable unchanged.
        checkIcon = ContextCompat.getDrawable(context, R.drawable.ic_check_mark_8dp)?.mutate()
    }

    private fun applyColor(color: Int) {
        findViewById<TileView>(R.id.tile_view).color = color
        // Light colours get a black foreground, dark ones white.
        val textColor = if (isColorLight(color))
            Color.BLACK
        else
            Color.WHITE

        findViewById<TextView>(R.id.color_index_text).setTextColor(textColor)

        findViewById<TileView>(R.id.tile_view).selectionDrawable?.let { drawable ->
            DrawableCompat.setTint(drawable, textColor)
        }

        checkIcon?.let { icon ->
            DrawableCompat.setTint(icon, textColor)
            findViewById<ImageView>(R.id.finished_icon).setImageDrawable(icon)
        }
    }

    private fun updateFinishedState(finished: Boolean) {
        // Finished items swap the number for the check icon, and the two are never visible
        // together.
        if (finished) {
            findViewById<TextView>(R.id.color_index_text).visibility = View.GONE
            findViewById<ImageView>(R.id.finished_icon).visibility = View.VISIBLE
        } else {
            findViewById<TextView>(R.id.color_index_text).visibility = View.VISIBLE
            findViewById<ImageView>(R.id.finished_icon).visibility = View.GONE
        }
    }

    fun setColorFinished(value: Boolean) {
        updateFinishedState(value)
    }

    fun setColorSelected(value: Boolean) {
        findViewById<TileView>(R.id.tile_view).itemSelected = value
    }
}

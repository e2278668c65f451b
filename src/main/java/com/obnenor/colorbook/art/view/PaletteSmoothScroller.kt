package com.obnenor.colorbook.art.view

import android.content.Context
import androidx.recyclerview.widget.LinearSmoothScroller

/**
 * Scrolls the palette until the item at targetPosition is in view.
 */
class PaletteSmoothScroller(context: Context) : LinearSmoothScroller(context)

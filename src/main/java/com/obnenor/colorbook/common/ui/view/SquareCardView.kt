/*
 * A card whose height is measured with the width's spec, making it square when the width is exact.
 */
package com.obnenor.colorbook.common.ui.view

import android.content.Context
import android.util.AttributeSet
import com.google.android.material.card.MaterialCardView

class SquareCardView @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null, defStyle: Int = 0) :
    MaterialCardView(context, attrs, defStyle) {

    override fun onMeasure(widthMeasureSpec: Int, heightMeasureSpec: Int) {
        val width = widthMeasureSpec
        // For an EXACTLY 300 px width spec, both dimensions resolve to 300 px.
        super.onMeasure(width, width)
    }
}

/*
 * Bitmap helpers that test whether a color is light, scale a bitmap with a square default size,
 * and tint a mutable copy of a bitmap.
 */
package com.obnenor.colorbook.common.utils.extensions

import android.graphics.Bitmap
import android.graphics.Canvas
import android.graphics.LightingColorFilter
import android.graphics.Paint
import androidx.annotation.ColorInt
import androidx.core.graphics.ColorUtils

/**
 * Luminance runs from 0 for black to 1 for white, and a value of exactly 0.5 counts as not light.
 */
fun isColorLight(@ColorInt color: Int): Boolean = ColorUtils.calculateLuminance(color) > 0.5

/**
 * With only dstWidth given, the result is square, so scaleBitmap(64) gives 64x64.
 */
fun Bitmap.scaleBitmap(dstWidth: Int, dstHeight: Int = dstWidth, filter: Boolean = false) =
    Bitmap.createScaledBitmap(this, dstWidth, dstHeight, filter)!!

fun Bitmap.tintBitmap(color: Int): Bitmap {
    // The filter multiplies each channel by the matching channel of color and adds 1.
    val colorFilter = LightingColorFilter(color, 1)
    val paint = Paint()
    paint.colorFilter = colorFilter
    // The copy is mutable and keeps the source config, so the receiver bitmap is left unchanged.
    val resultBitmap = this.copy(config, true);
    val canvas = Canvas(resultBitmap);
    canvas.drawBitmap(resultBitmap, 0f, 0f, paint);
    return resultBitmap
}

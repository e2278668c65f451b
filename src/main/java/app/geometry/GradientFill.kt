/*
 * Gradient fill that holds an optional list of color stops, stored through setStops.
 */
package app.geometry

import android.graphics.Matrix

open class GradientFill(fillType: FillType) : FillBase(fillType) {

    private var stops: List<GradientPoint>? = null

    fun setTransform(matrix: Matrix?) {

    }

    fun setSpreadMode(spreadMode: SpreadMode?) {

    }

    fun setDither(dither: Boolean?) {

    }

    fun setStops(stops: List<GradientPoint>?) {
        this.stops = stops
    }
}

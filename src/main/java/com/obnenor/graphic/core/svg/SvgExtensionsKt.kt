package com.obnenor.graphic.core.svg

import android.graphics.Paint
import android.util.SizeF
import app.geometry.FillBase
import app.geometry.PathShape
import app.geometry.Shape
import app.geometry.ShapeStyle
import app.geometry.StrokeStyle
import com.caverock.androidsvg.h_2
import java.util.LinkedList
import kotlin.math.min

/**
 * Only the six listed element kinds convert. Any other kind throws IllegalArgumentException.
 */
internal fun h_2.l_2.toPath(): PathShape =
    when (this) {
        is h_2.v_2 -> SvgPathConverter().buildPath(q())
        is h_2.z_2 -> polyToPath(this)
        is h_2.d_2 -> circleToPath(this)
        is h_2.q_2 -> lineToPath(this)
        is h_2.i_2 -> ellipseToPath(this)
        is h_2.b0_2 -> rectToPath(this)
        else -> throw IllegalArgumentException("Can't build path. Unknown graphic svg element")
    }

/**
 * Missing attributes read as 0, so a circle without a radius collapses to a point at its centre.
 */
private fun circleToPath(element: h_2.d_2): PathShape {
    val cx = element.q()?.b() ?: 0f
    val cy = element.r()?.b() ?: 0f
    val radius = element.s()?.b() ?: 0f
    val left = cx - radius
    val top = cy - radius
    val right = cx + radius
    val bottom = cy + radius
    // Control handles sit k from each quarter point. A radius of 10 gives k ≈ 5.52.
    val k = radius * KAPPA
    return PathShape().apply {
        // The outline starts at the top and runs through right, bottom and left in four cubic
        // quarter arcs.
        moveTo(cx, top)
        cubicTo(cx + k, top, right, cy - k, right, cy)
        cubicTo(right, cy + k, cx + k, bottom, cx, bottom)
        cubicTo(cx - k, bottom, left, cy + k, left, cy)
        cubicTo(left, cy - k, cx - k, top, cx, top)
        close()
    }
}

private const val KAPPA = 0.5522848f

/**
 * This uses the same four-arc construction as circles, with separate horizontal and vertical
 * handle lengths.
 */
private fun ellipseToPath(element: h_2.i_2): PathShape {
    val cx = element.q()?.b() ?: 0f
    val cy = element.r()?.b() ?: 0f
    val rx = element.s()?.b() ?: 0f
    val ry = element.v()?.b() ?: 0f
    val left = cx - rx
    val top = cy - ry
    val right = cx + rx
    val bottom = cy + ry
    val kx = rx * KAPPA
    val ky = ry * KAPPA
    return PathShape().apply {
        moveTo(cx, top)
        cubicTo(cx + kx, top, right, cy - ky, right, cy)
        cubicTo(right, cy + ky, cx + kx, bottom, cx, bottom)
        cubicTo(cx - kx, bottom, left, cy + ky, left, cy)
        cubicTo(left, cy - ky, cx - kx, top, cx, top)
        close()
    }
}

private fun lineToPath(element: h_2.q_2): PathShape {
    val x1 = element.q()?.b() ?: 0f
    val y1 = element.s()?.b() ?: 0f
    val x2 = element.r()?.b() ?: 0f
    val y2 = element.v()?.b() ?: 0f
    // A line path is never closed.
    return PathShape().apply {
        moveTo(x1, y1)
        lineTo(x2, y2)
    }
}

/**
 * Expects a non-empty, even-length list of x,y pairs. An empty or odd-length list throws an index
 * error.
 */
private fun polyToPath(element: h_2.z_2): PathShape {
    return PathShape().apply {
        val points = element.q()
        moveTo(points[0], points[1])
        var index = 2
        while (index < points.size) {
            lineTo(points[index], points[index + 1])
            index += 2
        }
        // Only a0_2 elements are closed. All others stay open.
        if (element is h_2.a0_2) {
            close()
        }
    }
}

private fun rectToPath(element: h_2.b0_2): PathShape {
    val x = element.w()?.b() ?: 0f
    val y = element.x()?.b() ?: 0f
    // Width and height are read without null checks, so both must be present.
    val width = element.v().b()
    val height = element.q().b()
    val srx = element.r()?.b()
    val sry = element.s()?.b()
    val rx: Float
    val ry: Float

    // If only one radius is given, it is used for both axes. If neither is given, the corners are
    // square.
    if (srx == null && sry == null) {
        rx = 0f
        ry = 0f
    } else if (srx == null) {
        ry = sry ?: 0f
        rx = ry
    } else if (sry == null) {
        rx = srx
        ry = srx
    } else {
        rx = srx
        ry = sry
    }
    // Each radius is capped at half its side. A width of 10 with rx 8 gives 5.
    val maxRx = min(rx, width / 2)
    val maxRy = min(ry, height / 2)
    val kx = maxRx * KAPPA
    val ky = maxRy * KAPPA
    val resultPath = PathShape()
    // If either capped radius is 0, all four corners are drawn square.
    if (maxRx != 0f && maxRy != 0f) {
        resultPath.moveTo(x, y + maxRy)
        resultPath.cubicTo(x, y + maxRy - ky, x + maxRx - kx, y, x + maxRx, y) // A
        resultPath.lineTo(x + width - maxRx, y) // HU
        resultPath.cubicTo(x + width - maxRx + kx, y, x + width, y + maxRy - ky, x + width, y + maxRy) // A
        resultPath.lineTo(x + width, y + height - maxRy) // VR
        resultPath.cubicTo(x + width, y + height - maxRy + ky, x + width - maxRx + kx, y + height, x + width - maxRx, y + height) // A
        resultPath.lineTo(x + maxRx, y + height) // HL
        resultPath.cubicTo(x + maxRx - kx, y + height, x, y + height - maxRy + ky, x, y + height - maxRy) // A
        resultPath.lineTo(x, y + maxRy) // VL
    } else {// straight lines only
        resultPath.moveTo(x, y)
        resultPath.lineTo(x + width, y) // HR
        resultPath.lineTo(x + width, y + height) // VD
        resultPath.lineTo(x, y + height) // HL
        resultPath.lineTo(x, y) // VU
    }
    return resultPath.apply { close() }
}

/**
 * Elements whose p() has c() or m() false are dropped, and a missing p() keeps the element.
 * Indices count only the kept shapes.
 */
internal fun h_2.h0_2.toPathItems(): List<Shape> =
    flattenElements()
        .asSequence()
        .filter { it.p()?.c() ?: true }
        .filter { it.p()?.m() ?: true }
        .mapIndexed { idx, element ->
            Shape(idx, element.toPath(), element.toShape())
        }
        .toList()

internal fun h_2.e0_2.toPaint(svg: h_2): FillBase = SvgPaintConverter().convertPaint(this, svg)

/**
 * p() takes priority. n() is used only when p() yields no paint.
 */
internal fun h_2.k0_2.paintOf() = p()?.toPaint(l()) ?: n()?.toPaint(l())

/**
 * Traverses depth-first in document order. Nodes that are neither m_2 nor l_2 are dropped.
 */
internal fun h_2.h0_2.flattenElements(): List<h_2.l_2> =
    t().flatMap { svgElement ->
        when {
            // Every m_2 reached here is cast to h0_2, and the cast throws if it is not one.
            svgElement is h_2.m_2 -> (svgElement as h_2.h0_2).flattenElements()
            svgElement is h_2.l_2 -> listOf(svgElement)
            else -> emptyList()
        }
    }


/**
 * Each axis uses a positive h() or f() when present, and otherwise falls back to the g() box.
 */
internal val h_2.size: SizeF
    get() {
        val width = if (h() > 0) h() else g().width()
        val height = if (f() > 0) f() else g().height()
        return SizeF(width, height)
    }

/**
 * The match is case-insensitive. An element with no o() never matches.
 */
internal fun h_2.m_2.hasIdPrefix(prefix: String) =
    o()?.startsWith(prefix, true) ?: false


internal fun h_2.e0_2.toStrokeCap(): Paint.Cap? =
    when (j()) {
        h_2.e0_2.c_2.Butt -> Paint.Cap.BUTT
        h_2.e0_2.c_2.Round -> Paint.Cap.ROUND
        h_2.e0_2.c_2.Square -> Paint.Cap.SQUARE
        else -> null
    }

internal fun h_2.e0_2.toStrokeJoin(): Paint.Join? =
    when (k()) {
        h_2.e0_2.d_2.Miter -> Paint.Join.MITER
        h_2.e0_2.d_2.Round -> Paint.Join.ROUND
        h_2.e0_2.d_2.Bevel -> Paint.Join.BEVEL
        else -> null
    }

/**
 * Ищем первый элемент с указанным префиксом.
 * Выполняем поиск в ширь.
 */
internal fun h_2.findElementByIdPrefix(idPrefix: String): h_2.m_2? {
    // Throws when q() is null. Children of nodes that are not h0_2 are never searched.
    val svgElements: LinkedList<h_2.n0_2> = LinkedList(
        q()?.t() ?: throw IllegalArgumentException("SVG document is empty")
    )
    while (!svgElements.isEmpty()) {
        val svgElement = svgElements.remove()
        if (svgElement is h_2.m_2) {
            if (svgElement.hasIdPrefix(idPrefix)) {
                return svgElement
            }
        }
        if (svgElement is h_2.h0_2) {
            svgElements.addAll(svgElement.t())
        }
    }
    return null
}


internal fun h_2.k0_2.toShape(): ShapeStyle {
    val fill = paintOf()
    // Without a paint the style keeps its default fill
    return if (fill != null) {
        ShapeStyle(
            fill = fill,
            stroke = getStrokeStyle()
        )
    } else {
        ShapeStyle(stroke = getStrokeStyle())
    }
}

/**
 * Only f_2 paints give a colour. Other kinds yield null.
 */
internal fun h_2.e0_2.getFillColor(): Int? =
    (i() as? h_2.f_2)?.b()

/**
 * Each attribute falls back from p() to n() independently, so one style can mix both sources.
 */
internal fun h_2.k0_2.getStrokeStyle(): StrokeStyle? {
    val color = p()?.getFillColor() ?: n()?.getFillColor()
    val width = p()?.l()?.b() ?: n()?.l()?.b()
    val cap = p()?.toStrokeCap() ?: n()?.toStrokeCap()
    val join = p()?.toStrokeJoin() ?: n()?.toStrokeJoin()

    // Without a colour there is no stroke style, even if width, cap or join are set.
    return color?.let { StrokeStyle(it, width, cap, join) }
}

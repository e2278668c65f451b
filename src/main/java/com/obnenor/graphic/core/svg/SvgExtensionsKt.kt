// Reads AndroidSVG's document model, whose classes and fields are package-private: so it sits in
// the library's package.
package com.caverock.androidsvg

import android.graphics.Paint
import android.util.SizeF
import app.geometry.FillBase
import app.geometry.PathShape
import app.geometry.Shape
import app.geometry.ShapeStyle
import app.geometry.StrokeStyle
import java.util.LinkedList
import kotlin.math.min

/**
 * Only the six listed element kinds convert. Any other kind throws IllegalArgumentException.
 */
internal fun SVG.GraphicsElement.toPath(): PathShape =
    when (this) {
        is SVG.Path -> SvgPathConverter().buildPath(d)
        is SVG.PolyLine -> polyToPath(this)
        is SVG.Circle -> circleToPath(this)
        is SVG.Line -> lineToPath(this)
        is SVG.Ellipse -> ellipseToPath(this)
        is SVG.Rect -> rectToPath(this)
        else -> throw IllegalArgumentException("Can't build path. Unknown graphic svg element")
    }

/**
 * Missing attributes read as 0, so a circle without a radius collapses to a point at its centre.
 */
private fun circleToPath(element: SVG.Circle): PathShape {
    val cx = element.cx?.floatValue() ?: 0f
    val cy = element.cy?.floatValue() ?: 0f
    val radius = element.r?.floatValue() ?: 0f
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
private fun ellipseToPath(element: SVG.Ellipse): PathShape {
    val cx = element.cx?.floatValue() ?: 0f
    val cy = element.cy?.floatValue() ?: 0f
    val rx = element.rx?.floatValue() ?: 0f
    val ry = element.ry?.floatValue() ?: 0f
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

private fun lineToPath(element: SVG.Line): PathShape {
    val x1 = element.x1?.floatValue() ?: 0f
    val y1 = element.y1?.floatValue() ?: 0f
    val x2 = element.x2?.floatValue() ?: 0f
    val y2 = element.y2?.floatValue() ?: 0f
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
private fun polyToPath(element: SVG.PolyLine): PathShape {
    return PathShape().apply {
        val points = element.points
        moveTo(points[0], points[1])
        var index = 2
        while (index < points.size) {
            lineTo(points[index], points[index + 1])
            index += 2
        }
        // Only polygons are closed. Polylines stay open.
        if (element is SVG.Polygon) {
            close()
        }
    }
}

private fun rectToPath(element: SVG.Rect): PathShape {
    val x = element.x?.floatValue() ?: 0f
    val y = element.y?.floatValue() ?: 0f
    // Width and height are read without null checks, so both must be present.
    val width = element.width.floatValue()
    val height = element.height.floatValue()
    val srx = element.rx?.floatValue()
    val sry = element.ry?.floatValue()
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
 * Elements whose style has display or visibility false are dropped, and a missing style keeps the element.
 * Indices count only the kept shapes.
 */
internal fun SVG.SvgConditionalContainer.toPathItems(): List<Shape> =
    flattenElements()
        .asSequence()
        .filter { it.style?.display ?: true }
        .filter { it.style?.visibility ?: true }
        .mapIndexed { idx, element ->
            Shape(idx, element.toPath(), element.toShape())
        }
        .toList()

internal fun SVG.Style.toPaint(svg: SVG): FillBase? = SvgPaintConverter().convertPaint(this, svg)

/**
 * style takes priority. baseStyle is used only when style yields no paint.
 */
internal fun SVG.SvgElement.paintOf() = style?.toPaint(document) ?: baseStyle?.toPaint(document)

/**
 * Traverses depth-first in document order. Nodes that are neither groups nor graphics elements are dropped.
 */
internal fun SVG.SvgConditionalContainer.flattenElements(): List<SVG.GraphicsElement> =
    children.flatMap { svgElement ->
        when {
            // Every group reached here is cast to a container, and the cast throws if it is not one.
            svgElement is SVG.Group -> (svgElement as SVG.SvgConditionalContainer).flattenElements()
            svgElement is SVG.GraphicsElement -> listOf(svgElement)
            else -> emptyList()
        }
    }


/**
 * Each axis uses a positive document width or height when present, and otherwise falls back to the view box.
 */
internal val SVG.size: SizeF
    get() {
        val width = if (documentWidth > 0) documentWidth else documentViewBox.width()
        val height = if (documentHeight > 0) documentHeight else documentViewBox.height()
        return SizeF(width, height)
    }

/**
 * The match is case-insensitive. An element with no id never matches.
 */
internal fun SVG.Group.hasIdPrefix(prefix: String) =
    id?.startsWith(prefix, true) ?: false


internal fun SVG.Style.toStrokeCap(): Paint.Cap? =
    when (strokeLineCap) {
        SVG.Style.LineCap.Butt -> Paint.Cap.BUTT
        SVG.Style.LineCap.Round -> Paint.Cap.ROUND
        SVG.Style.LineCap.Square -> Paint.Cap.SQUARE
        else -> null
    }

internal fun SVG.Style.toStrokeJoin(): Paint.Join? =
    when (strokeLineJoin) {
        SVG.Style.LineJoin.Miter -> Paint.Join.MITER
        SVG.Style.LineJoin.Round -> Paint.Join.ROUND
        SVG.Style.LineJoin.Bevel -> Paint.Join.BEVEL
        else -> null
    }

/**
 * Ищем первый элемент с указанным префиксом.
 * Выполняем поиск в ширь.
 */
internal fun SVG.findElementByIdPrefix(idPrefix: String): SVG.Group? {
    // Throws when there is no root element. Children of nodes that are not containers are never searched.
    val svgElements: LinkedList<SVG.SvgObject> = LinkedList(
        rootElement?.children ?: throw IllegalArgumentException("SVG document is empty")
    )
    while (!svgElements.isEmpty()) {
        val svgElement = svgElements.remove()
        if (svgElement is SVG.Group) {
            if (svgElement.hasIdPrefix(idPrefix)) {
                return svgElement
            }
        }
        if (svgElement is SVG.SvgConditionalContainer) {
            svgElements.addAll(svgElement.children)
        }
    }
    return null
}


internal fun SVG.SvgElement.toShape(): ShapeStyle {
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
 * Only plain colour paints give a colour. Other kinds yield null.
 */
internal fun SVG.Style.getFillColor(): Int? =
    (stroke as? SVG.Colour)?.colour

/**
 * Each attribute falls back from style to baseStyle independently, so one style can mix both sources.
 */
internal fun SVG.SvgElement.getStrokeStyle(): StrokeStyle? {
    val color = style?.getFillColor() ?: baseStyle?.getFillColor()
    val width = style?.strokeWidth?.floatValue() ?: baseStyle?.strokeWidth?.floatValue()
    val cap = style?.toStrokeCap() ?: baseStyle?.toStrokeCap()
    val join = style?.toStrokeJoin() ?: baseStyle?.toStrokeJoin()

    // Without a colour there is no stroke style, even if width, cap or join are set.
    return color?.let { StrokeStyle(it, width, cap, join) }
}

/**
 * The regions of the first group whose id starts with [idPrefix]; null without such a group. Code
 * outside this package reads the document through here, as its model classes are package-private.
 */
internal fun SVG.groupShapes(idPrefix: String): List<Shape>? = findElementByIdPrefix(idPrefix)?.toPathItems()

// Reads AndroidSVG's package-private paint and gradient model: so it sits in the library's package.
package com.caverock.androidsvg

import android.graphics.Color
import android.graphics.Matrix
import app.geometry.GradientPoint
import app.geometry.FillBase
import app.geometry.GradientFill
import app.geometry.LinearGradient
import app.geometry.RadialGradient
import app.geometry.SolidFill
import app.geometry.SpreadMode

/**
 * SVG 绘制属性转换器
 * 
 * 负责将 SVG 的绘制属性（颜色、渐变等）转换为 FillBase 填充对象
 * 支持纯色填充和渐变填充两种类型
 */
class SvgPaintConverter {

    /**
     * 继承引用元素的属性（用于渐变继承）
     * 
     * @param element 当前元素
     * @param refId 引用元素的 ID
     */
    private fun inheritReferenceAttributes(element: SVG.GradientElement, refId: String?, visited: MutableSet<SVG.SvgObject?> = hashSetOf(element)) {
        if (refId == null) return
        val refElement = element.document.resolveIRI(refId)
        // A reference back to a gradient already on the chain, itself included, would copy from
        // it and recurse forever, so it is skipped.
        if (!visited.add(refElement)) {
            return
        }
        if (refElement !is SVG.GradientElement) {
            return
        }

        // 继承基本属性
        if (element.gradientUnitsAreUser == null) {
            element.gradientUnitsAreUser = refElement.gradientUnitsAreUser
        }
        if (element.gradientTransform == null) {
            element.gradientTransform = refElement.gradientTransform
        }
        if (element.spreadMethod == null) {
            element.spreadMethod = refElement.spreadMethod
        }

        // 继承渐变停止点
        if (element.children.isEmpty()) {
            element.children = refElement.children
        }

        // 继承渐变特定属性
        if (refElement is SVG.SvgLinearGradient && element is SVG.SvgLinearGradient) {
            inheritLinearGradientAttributes(element, refElement)
        } else if (refElement is SVG.SvgRadialGradient && element is SVG.SvgRadialGradient) {
            inheritRadialGradientAttributes(element, refElement)
        }

        // 递归继承
        val nextRefId = refElement.href
        if (nextRefId != null) {
            // Walks the reference chain; nearer references fill gaps first, so farther ones only
            // supply what is still missing.
            inheritReferenceAttributes(element, nextRefId, visited)
        }
    }

    /**
     * 继承线性渐变属性
     */
    private fun inheritLinearGradientAttributes(
        element: SVG.SvgLinearGradient,
        ref: SVG.SvgLinearGradient
    ) {
        if (element.x1 == null) {
            element.x1 = ref.x1
        }
        if (element.y1 == null) {
            element.y1 = ref.y1
        }
        if (element.x2 == null) {
            element.x2 = ref.x2
        }
        if (element.y2 == null) {
            element.y2 = ref.y2
        }
    }

    /**
     * 继承径向渐变属性
     */
    private fun inheritRadialGradientAttributes(
        element: SVG.SvgRadialGradient,
        ref: SVG.SvgRadialGradient
    ) {
        if (element.cx == null) {
            element.cx = ref.cx
        }
        if (element.cy == null) {
            element.cy = ref.cy
        }
        if (element.r == null) {
            element.r = ref.r
        }
        if (element.fx == null) {
            element.fx = ref.fx
        }
        if (element.fy == null) {
            element.fy = ref.fy
        }
    }

    /**
     * 应用透明度
     * 
     * @param color 原始颜色
     * @param opacity 不透明度
     * @return 应用透明度后的颜色
     */
    private fun applyOpacity(color: Int, opacity: Float): Int {
        // Scales the existing alpha, e.g. alpha 255 with opacity 0.5 gives round(127.5) = 128;
        // out-of-range opacity is clamped to 0..255.
        val alpha = Math.round((color shr 24 and 0xff) * opacity).coerceIn(0, 255)
        // Keeps the RGB bits and replaces only the alpha byte.
        return color and 0xffffff or (alpha shl 24)
    }

    /**
     * 配置渐变着色器的通用属性
     */
    private fun configureGradientShader(
        element: SVG.GradientElement,
        shader: GradientFill  // 接收具体的 GradientFill 类型
    ) {
        shader.setTransform(Matrix(element.gradientTransform))
        // Any other value leaves the spread mode null.
        shader.setSpreadMode(when (element.spreadMethod) {
            SVG.GradientSpread.pad -> SpreadMode.Pad
            SVG.GradientSpread.reflect -> SpreadMode.Reflect
            SVG.GradientSpread.repeat -> SpreadMode.Repeat
            else -> null
        })
        shader.setDither(element.gradientUnitsAreUser)

        // With no stops the shader's stops are left untouched.
        if (element.children.isNotEmpty()) {
            val stops = element.children
                .asSequence()
                .map { (it as? SVG.Stop) }
                .filter { it != null }
                .map { it!! }
                .map { stop ->
                    val c = ((stop.style?.stopColor
                        ?: stop.baseStyle?.stopColor) as? SVG.Colour
                        )?.colour ?: Color.BLACK
                    // Defaults to 1 so the stop color's alpha is unchanged.
                    val opacity = stop.style?.stopOpacity
                        ?: stop.baseStyle?.stopOpacity
                        ?: 1f
                    GradientPoint(stop.offset.toFloat(), applyOpacity(c, opacity))
                }
                .toList()
            shader.setStops(stops)
        }
    }

    /**
     * 创建纯色填充
     * 
     * @param paint SVG 填充属性
     * @return 纯色填充对象
     */
    private fun createSolidPaint(paint: SVG.Colour): SolidFill {
        return SolidFill(paint.colour)
    }

    /**
     * 创建线性渐变填充
     * 
     * @param element 线性渐变元素
     * @return 线性渐变填充对象
     */
    private fun createLinearGradientPaint(element: SVG.SvgLinearGradient): LinearGradient {
        // Must run before configuring and reading coordinates so both see inherited values.
        inheritReferenceAttributes(element, element.href)
        val shader = LinearGradient()
        configureGradientShader(element, shader)

        // Omitted coordinates take SVG's defaults: 0% for x1, y1 and y2, 100% for x2.
        shader.setX1((element.x1 ?: SVG.Length(0f, SVG.Unit.percent)).floatValue())
        shader.setY1((element.y1 ?: SVG.Length(0f, SVG.Unit.percent)).floatValue())
        shader.setX2((element.x2 ?: SVG.Length(100f, SVG.Unit.percent)).floatValue())
        shader.setY2((element.y2 ?: SVG.Length(0f, SVG.Unit.percent)).floatValue())

        return shader
    }

    /**
     * 创建径向渐变填充
     * 
     * @param element 径向渐变元素
     * @return 径向渐变填充对象
     */
    private fun createRadialGradientPaint(element: SVG.SvgRadialGradient): RadialGradient {
        inheritReferenceAttributes(element, element.href)
        val shader = RadialGradient()
        configureGradientShader(element, shader)

        // Omitted lengths take SVG's default of 50%.
        shader.setCenterX((element.cx ?: SVG.Length(50f, SVG.Unit.percent)).floatValue())
        shader.setCenterY((element.cy ?: SVG.Length(50f, SVG.Unit.percent)).floatValue())
        shader.setRadius((element.r ?: SVG.Length(50f, SVG.Unit.percent)).floatValue())

        return shader
    }

    /**
     * 从元素样式创建纯色填充
     * 
     * @param element 拥有样式的元素
     * @return 纯色填充对象
     */
    private fun createSolidPaintFromElement(element: SVG.SolidColor): SolidFill {
        val style = element.baseStyle
        // A missing style or non-colour paint gives opaque black.
        val color = ((style?.solidColor as? SVG.Colour)?.colour ?: Color.BLACK)
        val opacity = style?.solidOpacity ?: 1f
        return SolidFill(applyOpacity(color, opacity))
    }

    /**
     * 转换 SVG 填充样式
     * 
     * @param svgStyle SVG 样式
     * @param svg SVG 文档
     * @return FillBase 对象，如果没有填充或类型不受支持则返回 null
     */
    internal fun convertPaint(svgStyle: SVG.Style, svg: SVG): FillBase? {
        val fill = svgStyle.fill
        
        if (fill != null) {
            when (fill) {
                is SVG.Colour -> {
                    return createSolidPaint(fill)
                }

                is SVG.PaintReference -> {
                    // 引用其他元素的填充
                    val gradientElement = svg.resolveIRI(fill.href)
                    // An unknown ID or an element of any other type yields no fill.
                    return when (gradientElement) {
                        is SVG.SvgLinearGradient -> createLinearGradientPaint(gradientElement)
                        is SVG.SvgRadialGradient -> createRadialGradientPaint(gradientElement)
                        is SVG.SolidColor -> createSolidPaintFromElement(gradientElement)
                        else -> null
                    }
                }
            }
        }

        // Reached when there is no fill or its type is neither a colour nor a reference.
        return null
    }
}

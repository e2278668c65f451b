package com.obnenor.graphic.core.svg

import android.graphics.Color
import android.graphics.Matrix
import com.caverock.androidsvg.SVG
import app.geometry.ColorStop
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
    private fun inheritReferenceAttributes(element: SVG.j_2, refId: String?) {
        if (refId == null) return
        val refElement = element.l().u(refId)
        // A gradient that references itself would copy from itself and recurse on the same ID
        // forever, so it is skipped.
        if (refElement === element) {
            return
        }
        if (refElement !is SVG.j_2) {
            return
        }

        // 继承基本属性
        if (element.r() == null) {
            element.y(refElement.r())
        }
        if (element.q() == null) {
            element.x(refElement.q())
        }
        if (element.v() == null) {
            element.z(refElement.v())
        }

        // 继承渐变停止点
        if (element.t().isEmpty()) {
            element.w(refElement.t())
        }

        // 继承渐变特定属性
        if (refElement is SVG.m0_2) {
            inheritLinearGradientAttributes(element as SVG.m0_2, refElement)
        } else if (refElement is SVG.q0_2) {
            inheritRadialGradientAttributes(element as SVG.q0_2, refElement)
        }

        // 递归继承
        val nextRefId = refElement.s()
        if (nextRefId != null) {
            // Walks the reference chain; nearer references fill gaps first, so farther ones only
            // supply what is still missing.
            inheritReferenceAttributes(element, nextRefId)
        }
    }

    /**
     * 继承线性渐变属性
     */
    private fun inheritLinearGradientAttributes(
        element: SVG.m0_2,
        ref: SVG.m0_2
    ) {
        if (element.A() == null) {
            element.E(ref.A())
        }
        if (element.C() == null) {
            element.G(ref.C())
        }
        if (element.B() == null) {
            element.F(ref.B())
        }
        if (element.D() == null) {
            element.H(ref.D())
        }
    }

    /**
     * 继承径向渐变属性
     */
    private fun inheritRadialGradientAttributes(
        element: SVG.q0_2,
        ref: SVG.q0_2
    ) {
        if (element.A() == null) {
            element.F(ref.A())
        }
        if (element.B() == null) {
            element.G(ref.B())
        }
        if (element.E() == null) {
            element.J(ref.E())
        }
        if (element.C() == null) {
            element.H(ref.C())
        }
        if (element.D() == null) {
            element.I(ref.D())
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
        element: SVG.j_2,
        shader: GradientFill  // 接收具体的 GradientFill 类型
    ) {
        shader.setTransform(Matrix(element.q()))
        // Any other value leaves the spread mode null.
        shader.setSpreadMode(when (element.v()) {
            SVG.k_2.pad -> SpreadMode.Pad
            SVG.k_2.reflect -> SpreadMode.Reflect
            SVG.k_2.repeat -> SpreadMode.Repeat
            else -> null
        })
        shader.setDither(element.r())

        // With no stops the shader's stops are left untouched.
        if (element.t().isNotEmpty()) {
            val stops = element.t()
                .asSequence()
                .map { (it as? SVG.Stop) }
                .filter { it != null }
                .map { it!! }
                .map { stop ->
                    val c = ((stop.p()?.g()
                        ?: stop.n()?.g()) as? SVG.f_2
                        )?.b() ?: Color.BLACK
                    // Defaults to 1 so the stop color's alpha is unchanged.
                    val opacity = stop.p()?.h()
                        ?: stop.n()?.h()
                        ?: 1f
                    ColorStop(stop.q().toFloat(), applyOpacity(c, opacity))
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
    private fun createSolidPaint(paint: SVG.f_2): SolidFill {
        return SolidFill(paint.b())
    }

    /**
     * 创建线性渐变填充
     * 
     * @param element 线性渐变元素
     * @return 线性渐变填充对象
     */
    private fun createLinearGradientPaint(element: SVG.m0_2): LinearGradient {
        // Must run before configuring and reading coordinates so both see inherited values.
        inheritReferenceAttributes(element, element.s())
        val shader = LinearGradient()
        configureGradientShader(element, shader)

        shader.x2 = element.A().b()
        shader.y2 = element.C().b()
        shader.x1 = element.B().b()
        shader.y1 = element.D().b()

        return shader
    }

    /**
     * 创建径向渐变填充
     * 
     * @param element 径向渐变元素
     * @return 径向渐变填充对象
     */
    private fun createRadialGradientPaint(element: SVG.q0_2): RadialGradient {
        inheritReferenceAttributes(element, element.s())
        val shader = RadialGradient()
        configureGradientShader(element, shader)

        shader.centerX = element.A().b()
        shader.centerY = element.B().b()
        shader.radius = element.E().b()

        return shader
    }

    /**
     * 从元素样式创建纯色填充
     * 
     * @param element 拥有样式的元素
     * @return 纯色填充对象
     */
    private fun createSolidPaintFromElement(element: SVG.c0_2): SolidFill {
        val style = element.n()
        // A missing style or non-f_2 paint gives opaque black.
        val color = ((style?.e() as? SVG.f_2)?.b() ?: Color.BLACK)
        val opacity = style?.f() ?: 1f
        return SolidFill(applyOpacity(color, opacity))
    }

    /**
     * 转换 SVG 填充样式
     * 
     * @param svgStyle SVG 样式
     * @param svg SVG 文档
     * @return FillBase 对象，如果没有填充或类型不受支持则返回 null
     */
    fun convertPaint(svgStyle: SVG.e0_2, svg: SVG): FillBase? {
        val fill = svgStyle.d()
        
        if (fill != null) {
            when (fill) {
                is SVG.f_2 -> {
                    return createSolidPaint(fill)
                }

                is SVG.u_2 -> {
                    // 引用其他元素的填充
                    val gradientElement = svg.u(fill.b())
                    // An unknown ID or an element of any other type yields no fill.
                    return when (gradientElement) {
                        is SVG.m0_2 -> createLinearGradientPaint(gradientElement)
                        is SVG.q0_2 -> createRadialGradientPaint(gradientElement)
                        is SVG.c0_2 -> createSolidPaintFromElement(gradientElement)
                        else -> null
                    }
                }
            }
        }

        // Reached when there is no fill or its type is neither f_2 nor u_2.
        return null
    }
}

/*
 * Holds one picture's outlines, shapes and meta, and ranks fill colours by how many shapes use
 * each. Painting a shape adds it to the meta history and stamps a new modification time. The
 * palette and the smallest shape side are each computed lazily on first use.
 */
package app.artwork

import android.util.SizeF
import app.geometry.Shape
import app.geometry.times
import app.geometry.shorterSide

data class Artwork(
  val meta: ArtworkMeta,
  val size: SizeF,
  val outlines: List<Shape>,
  val shapes: List<Shape>
) {

  private val minWidth by lazy {
    shapes
      .map { it.bounds.shorterSide }
      .minOrNull() ?: 0f
  }

  // Fill colors ordered from most to least used
  val stepCounts by lazy {
    class ColorCountGrouping(private val list: List<Shape>): Grouping<Shape, Int> {
      override fun sourceIterator(): Iterator<Shape> = list.iterator()
      override fun keyOf(element: Shape): Int = element.fillColor
    }

    val grouping = ColorCountGrouping(shapes)
    ColorPalette(
      grouping.eachCount().toList()
        .sortedWith(Comparator { a, b -> b.second.compareTo(a.second) })
        .map { it.first }
    )
  }

  fun getThumbnailSize(): SizeF = fitSize(THUMB_WIDTH)

  fun recordStep(shapeId: Int) {
    meta.history.addStep(shapeId)
    meta.modificationDate = System.currentTimeMillis()
  }

  private fun fitSize(maxWidth: Float): SizeF {
    // Scales up until the smallest shape side reaches maxWidth, and never shrinks: a minWidth of
    // 35 gives 2, so size doubles, while 140 gives 0.5, raised to 1.
    val scaleFactor = maxOf(maxWidth / minWidth, 1f)
    return size * scaleFactor
  }

  fun getVisitedShapes() = shapes.filter { isShapeVisited(it.id) }
  fun getStepCount(index: Int) = stepCounts.at(index)
  // Palette number of a colour, as the toolbar numbers them: 1 for the most used
  fun indexOfColor(color: Int) = stepCounts.colors.indexOf(color) + 1
  fun isShapeVisited(shapeId: Int) = meta.history.hasStep(shapeId)

  private companion object {
    const val THUMB_WIDTH = 70f
  }
}

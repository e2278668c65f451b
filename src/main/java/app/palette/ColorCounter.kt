/*
 * Counts, for each fill color of an artwork, how many unvisited shapes still use it, and derives
 * palette lists from those counts. Every step color starts at zero in insertion order, so colors
 * with no remaining shapes count as complete; a zero count means complete.
 */
package app.palette

import androidx.annotation.ColorInt
import app.artwork.Artwork
import com.obnenor.colorbook.art.adapter.PaletteItemData

class ColorCounter(artwork: Artwork) {
    private var colorCountMap: HashMap<Int, Int> = LinkedHashMap()

    val colors get() = colorCountMap.keys

    val completedColors get() = colorCountMap.filterKeys { it.isComplete }.keys

    private val Int.count: Int get() = colorCountMap[this] ?: 0

    val Int.isComplete: Boolean get() = count == 0

    /**
     * Palette numbers start at 1 and follow the map's insertion order.
     */
    val colorItems: List<PaletteItemData> get() = colorCountMap.keys.mapIndexed { index, i -> PaletteItemData(index + 1, i, i.isComplete) }

    val Int.index: Int? get() = colors.elementAtOrNull(this)

    val remainingColors get() = colors - completedColors

    val remainingIndexes get() = remainingColors.map { colors.indexOf(it) }

    fun getColorCountMap() = colorCountMap

    fun decrementCount(@ColorInt color: Int) {
        // The count is clamped, so decrementing a count of 0 leaves it at 0.
        colorCountMap[color] = (color.count - 1).coerceAtLeast(0)
    }

    init {

        artwork.stepCounts.colors.forEach {
            colorCountMap[it] = 0
        }

        artwork.shapes.forEach { shape ->
            colorCountMap[shape.fillColor] = (shape.fillColor.count + if(!artwork.isShapeVisited(shape.id)) 1 else 0)
        }

    }
}

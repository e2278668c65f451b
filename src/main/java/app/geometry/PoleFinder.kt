/*
 * Finds the point inside a path that lies farthest from its edges. Square cells seeded over the
 * bounds go into a priority queue polled by highest maxPotential; each polled cell may replace the
 * best candidate, and it is split into four smaller cells only while its potential could still
 * beat the best by more than precision. The loop ends when the queue empties, returning the best
 * centre and its signed distance, which is positive inside the path.
 */
package app.geometry

import android.graphics.PointF
import android.graphics.RectF
import java.util.PriorityQueue
import kotlin.math.ceil
import kotlin.math.max
import kotlin.math.min
import kotlin.math.sqrt

class PoleFinder(
    private val precision: Float,
) {
    class PoleCell(
        val center: PointF,
        val halfSize: Float,
        val path: PathShape,
    ) : Comparable<PoleCell> {
        /**
         * halfSize is used as the cell's side length s: children sit at ±s/4 with side s/2, and
         * s·√2/2 is the farthest any point of the cell lies from its centre.
         */
        private val halfDiagonal = halfSize * sqrt(2f) / 2

        private val sign = if (path.contains(center)) 1 else -1

        private val distance = center.distanceToPath(path)

        /**
         * Positive inside the path, negative outside, so outside cells never win over inside ones.
         */
        val signedDistance = sign * distance

        /**
         * Upper bound on the signed distance any point in the cell can reach, since moving at most
         * halfDiagonal from the centre changes the distance by at most that much.
         */
        val maxPotential = signedDistance + halfDiagonal
        /**
         * Natural order serves maxOf in findPole when picking the better cell; the queue uses
         * cellOrder instead.
         */
        override fun compareTo(other: PoleCell) = this.signedDistance.compareTo(other.signedDistance)

        fun subdivide(): List<PoleCell> =
            with(halfSize / 4) {
                listOf(
                    PointF(this, this),
                    PointF(this, -this),
                    PointF(-this, this),
                    PointF(-this, -this),
                ).map { PoleCell(center + it, halfSize / 2, path) }
            }
    }

    /**
     * Seeds cells along the bounds' longer side, one per shorter-side step: 100x30 gives count 4,
     * centers (15,15), (45,15), (75,15), (85,15).
     */
    private fun cells(path: PathShape): List<PoleCell> {
        val bounds = RectF().also { path.computeBounds(it, false) }
        // Empty bounds would make size zero and the count division undefined.
        if (bounds.isEmpty) return emptyList()
        val start = PointF(bounds.left, bounds.top)
        val size = min(bounds.height(), bounds.width())
        val count = ceil(max(bounds.width(), bounds.height()) / size).toInt()
        val cells = mutableListOf<PoleCell>()
        for (index in 0 until count) {
            // min clamps the last cell to end flush with the far edge instead of overhanging it.
            val delta = PointF(min(index * size, bounds.width() - size) + size / 2, min(index * size, bounds.height() - size) + size / 2)
            cells.add(PoleCell(start + delta, size, path))
        }
        return cells
    }

    /**
     * The reversed comparison makes the PriorityQueue, a min-heap, poll the cell with the highest
     * maxPotential first.
     */
    private val cellOrder = Comparator<PoleCell> { one: PoleCell, another: PoleCell -> another.maxPotential.compareTo(one.maxPotential) }

    fun findPole(path: PathShape): PoleOfInaccessibility {
        val initialCells = cells(path)
        val queue = PriorityQueue<PoleCell>(11, cellOrder)
        queue.addAll(initialCells)
        // The centroid is the fallback result when empty bounds produce no cells or no cell beats
        // it. A path without area has no centroid, so the centre of its bounds stands in.
        val bounds = path.bounds
        var best = PoleCell(if (path.area(Accuracy.Fine) == 0f) PointF(bounds.centerX(), bounds.centerY()) else path.centroid(), 0f, path)
        while (true) {
            val poll: PoleCell? = queue.poll()
            if (poll == null) return PoleOfInaccessibility(best.center, best.signedDistance)
            best = maxOf(poll, best)
            // Cells that cannot beat the current best by more than precision are dropped unsplit;
            // as cells shrink their potential approaches their distance, which ends the loop.
            if (poll.maxPotential - best.signedDistance > precision) {
                queue.addAll(poll.subdivide())
            }
        }
    }
}

/*
 * Keeps painted shape ids in insertion order, and repeats are ignored, so the count is of distinct
 * shapes.
 */
package app.artwork

data class ArtworkHistory(val steps: LinkedHashSet<Int> = linkedSetOf()) {
  fun addStep(shapeId: Int) {
    steps.add(shapeId)
  }

  fun hasStep(shapeId: Int): Boolean = shapeId in steps
  fun getStepCount() = steps.size
  fun isEmpty() = steps.isEmpty()
}

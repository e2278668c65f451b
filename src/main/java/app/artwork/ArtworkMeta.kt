package app.artwork

import java.io.File

data class ArtworkMeta(
  val id: String,
  var filePath: String,
  var status: ArtworkStatus,
  val creationDate: Long,
  var modificationDate: Long = 0,
  var shapesCount: Int = 0,
  var history: ArtworkHistory = ArtworkHistory(),
  var order: Int = 0,
  var newOrder: Int = 0,
  var topOrder: Int = 0,
  var isBundled: Boolean = false,
  var serverHash: String? = null,
) {
  fun hasServerHash(): Boolean = serverHash != null
  fun needsUpdate(): Boolean = isBundled || hasServerHash()
  /**
   * Needs a recorded modification and every shape visited; the >0 check stops zero-shape artworks
   * counting as complete.
   */
  fun isComplete(): Boolean =
    isModified() && history.getStepCount() > 0 && history.getStepCount() == shapesCount
  fun isModified(): Boolean = modificationDate > 0
  fun isPaid(): Boolean = status == ArtworkStatus.PAID
  fun isNotBundled(): Boolean = !isBundled
  // A finished picture takes no more paint
  fun isPaintingDisabled(): Boolean = isComplete()

  /**
   * The SVG is at hand: an asset path, or a downloaded file that exists.
   */
  val isContentReady: Boolean
    get() = !File(filePath).isAbsolute || File(filePath).exists()
}

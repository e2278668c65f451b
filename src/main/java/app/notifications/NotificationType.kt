/*
 * Lists the notification kinds that travel as the "type" extra. parse ignores case and returns
 * UNKNOWN, with a warning, for unrecognised names.
 */
package app.notifications

import java.util.Locale
import timber.log.Timber

enum class NotificationType {
  UNFINISHED_ARTWORK,
  DAILY_PICTURE,
  PREMIUM_LIFETIME,
  ADVENTURE,
  REMOTE,
  UNKNOWN;

  companion object {
    fun parse(value: String): NotificationType {
      return try {
        valueOf(value.uppercase(Locale.US))
      } catch (e: Exception) {
        Timber.w("Unknown notification type detected: $value")
        UNKNOWN
      }
    }
  }
}

/*
 * Schedules exact wake-up alarms that broadcast to NotificationEventReceiver at fixed times of
 * day: one for unfinished artwork, one for the daily picture, and one for each available adventure
 * at that adventure's own hour and minute. Each alarm fires once, at the next time computed by
 * nextTriggerMillis, and scheduleNotifications sets all of them in one call.
 */
package app.notifications

import adventure.Adventure
import android.app.AlarmManager
import android.app.PendingIntent
import android.content.Context
import android.os.Build
import app.repository.PictureRepository
import app.repository2.PreferencesStore
import com.obnenor.colorbook.common.notifications.local.NotificationEventReceiver
import com.obnenor.colorbook.common.notifications.local.NotificationType as NotificationEventType
import java.util.Calendar
import javax.inject.Singleton

@Singleton
class AlarmScheduler(
  private val context: Context,
  generalRepository: PreferencesStore,
  private val adventureRepository: PictureRepository,
) {

  private val alarmManager = context.getSystemService(Context.ALARM_SERVICE) as AlarmManager

  /**
   * Each adventure gets its own request code, so its PendingIntent does not match another
   * adventure's. With FLAG_UPDATE_CURRENT, calling this again for the same code gives the existing
   * PendingIntent the new extras.
   */
  private fun buildAdventurePendingIntent(requestCode: Int, adventureId: String): PendingIntent {
    return PendingIntent.getBroadcast(
      context,
      requestCode,
      NotificationEventReceiver.createAdventureIntent(context, adventureId),
      PendingIntent.FLAG_UPDATE_CURRENT or PendingIntent.FLAG_IMMUTABLE
    )
  }

  private fun buildPendingIntent(requestCode: Int, type: NotificationEventType): PendingIntent {
    return PendingIntent.getBroadcast(
      context,
      requestCode,
      NotificationEventReceiver.createIntent(context, type),
      PendingIntent.FLAG_UPDATE_CURRENT or PendingIntent.FLAG_IMMUTABLE
    )
  }

  /**
   * For example, at 21:00 a call with 20 and 20 finds today's 20:20 already past and returns
   * tomorrow's 20:20. At 19:00 the same call returns today's 20:20.
   */
  private fun nextTriggerMillis(hour: Int, minute: Int): Long {
    val calendar = Calendar.getInstance()
    calendar[Calendar.HOUR_OF_DAY] = hour
    calendar[Calendar.MINUTE] = minute
    calendar[Calendar.SECOND] = 0
    calendar[Calendar.MILLISECOND] = 0
    // Already passed today: fire tomorrow
    if (calendar.timeInMillis <= System.currentTimeMillis()) {
      calendar.add(Calendar.DATE, 1)
    }
    return calendar.timeInMillis
  }

  private fun scheduleAlarm(intent: PendingIntent, triggerAt: Long) {
    // From API 23 the alarm is allowed to fire while the device is idle in Doze.
    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
      alarmManager.setExactAndAllowWhileIdle(
        AlarmManager.RTC_WAKEUP,
        triggerAt,
        intent
      )
    } else {
      alarmManager.setExact(
        AlarmManager.RTC_WAKEUP,
        triggerAt,
        intent
      )
    }
  }

  fun scheduleAdventureAlarms() {
    // The request code is 200 plus the adventure's position in the loaded list. If the list order
    // changes between calls, an adventure can get a different code.
    adventureRepository.loadAvailable().forEachIndexed { index, storedAdventure ->
      val adventure = Adventure.findById(storedAdventure.id)
      scheduleAlarm(
        buildAdventurePendingIntent(200 + index, storedAdventure.id),
        nextTriggerMillis(adventure.notificationHour, adventure.notificationMinute)
      )
    }
  }

  /**
   * This uses request code 101, while the unfinished-artwork alarm uses 100, so the two alarms
   * stay separate.
   */
  fun scheduleDrateLix() {
    scheduleAlarm(
      buildPendingIntent(101, NotificationEventType.DAILY_PICTURE),
      nextTriggerMillis(20, 20)
    )
  }

  fun scheduleNotifications() {
    scheduleUnfinishedArtwork()
    scheduleDrateLix()
    scheduleAdventureAlarms()
  }

  fun scheduleUnfinishedArtwork() {
    scheduleAlarm(
      buildPendingIntent(100, NotificationEventType.UNFINISHED_ARTWORK),
      nextTriggerMillis(14, 0)
    )
  }

}

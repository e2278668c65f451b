/*
 * Drives MainActivity, the alarm scheduler and UnfinishedArtworkNotificationService against
 * Robolectric's shadow AlarmManager and NotificationManager. The first test pauses and stops the
 * activity and checks that alarms exist at 14:00 and 20:20, all in the future. The second waits
 * for the bundled import to settle with ctr_box as the last opened picture, then schedules and
 * fires the unfinished-artwork alarm. It runs the service's work on the intent the alarm carried,
 * then follows the posted notification's intent into MainActivity until the colouring scene shows
 * ctr_box.
 */
package app.notifications

import android.app.AlarmManager
import android.app.NotificationManager
import android.content.Context
import android.content.Intent
import android.os.Looper
import app.share.ArtworkArguments
import com.obnenor.colorbook.App
import com.obnenor.colorbook.awaitMain
import com.obnenor.colorbook.art.ui.ArtworkSceneFragment
import com.obnenor.colorbook.common.MainActivity
import com.obnenor.colorbook.common.notifications.local.UnfinishedArtworkNotificationService
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNotNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import java.util.Calendar

/**
 * Local notifications: MainActivity schedules the alarms when it leaves the screen; a fired alarm
 * reaches NotificationEventReceiver, whose service posts the notification that opens the picture.
 */
@RunWith(RobolectricTestRunner::class)
class LocalNotificationsTest {

    private val app = RuntimeEnvironment.getApplication() as App
    /**
     * A getter, so each use wraps the current AlarmManager's shadow.
     */
    private val alarms get() = shadowOf(app.getSystemService(Context.ALARM_SERVICE) as AlarmManager)

    /**
     * Reduces a trigger time to local hour and minute, so the checks ignore which day an alarm
     * falls on.
     */
    private fun hourOf(millis: Long): Pair<Int, Int> =
        Calendar.getInstance().apply { timeInMillis = millis }.let { it[Calendar.HOUR_OF_DAY] to it[Calendar.MINUTE] }

    @Test
    fun leavingTheForegroundSchedulesTheAlarms() {
        // Pausing and stopping takes the activity off the screen.
        Robolectric.buildActivity(MainActivity::class.java).setup().pause().stop()

        val times = alarms.scheduledAlarms.map { hourOf(it.triggerAtTime) }
        assertTrue(times.toString(), (14 to 0) in times)
        assertTrue(times.toString(), (20 to 20) in times)
        // Every scheduled alarm must lie ahead of now.
        assertTrue(alarms.scheduledAlarms.all { it.triggerAtTime > System.currentTimeMillis() })
    }

    @Test
    fun firedAlarmPostsTheUnfinishedPictureWhichOpensInMainActivity() {
        val root = app.appComponent
        // App.onCreate imports the bundled pictures on the io scheduler (categories come last);
        // the picture is opened once that import is done.
        val repository = root.getArtworkRepository()
        val deadline = System.currentTimeMillis() + 10_000
        var settled = 0
        // ctr_box is marked opened again until three checks, not necessarily in a row, find
        // categories loaded and it as the last artwork; checks run 50 ms apart and stop after 10
        // seconds.
        while (settled < 3 && System.currentTimeMillis() < deadline) {
            if (repository.loadCategories().isNotEmpty() && repository.getLastArtworkId() == "ctr_box") settled++
            else repository.markArtworkOpened("ctr_box")
            Thread.sleep(50)
        }
        root.getAlarmScheduler().scheduleUnfinishedArtwork()
        // single fails unless there is exactly one alarm at 14:00.
        val alarm = alarms.scheduledAlarms.single { hourOf(it.triggerAtTime) == 14 to 0 }

        // The broadcast reaches the receiver, which hands the work to the service's job.
        alarms.fireAlarm(alarm)
        // Draining the main looper lets the receiver handle the fired broadcast.
        shadowOf(Looper.getMainLooper()).idle()
        val work = shadowOf(alarm.operation).savedIntent
        val service = Robolectric.buildService(UnfinishedArtworkNotificationService::class.java).create().get()
        // The intent saved in the alarm's PendingIntent is passed to the service's onHandleWork by
        // reflection, since it can't be called directly.
        UnfinishedArtworkNotificationService::class.java.getDeclaredMethod("onHandleWork", Intent::class.java)
            .apply { isAccessible = true }.invoke(service, work)

        val notifications = shadowOf(app.getSystemService(Context.NOTIFICATION_SERVICE) as NotificationManager)
        // The notification is looked up by id 10.
        val notification = notifications.getNotification(10)
        assertNotNull(notification)
        val open = shadowOf(notification.contentIntent).savedIntent
        assertEquals(MainActivity::class.java.name, open.component?.className)
        assertEquals("ctr_box", open.getStringExtra("artwork_id"))
        // The type extra must parse back to UNFINISHED_ARTWORK.
        assertEquals(NotificationType.UNFINISHED_ARTWORK, NotificationType.parse(open.getStringExtra("type")!!))
        // The service set the next alarm again.
        assertTrue(alarms.scheduledAlarms.any { hourOf(it.triggerAtTime) == 14 to 0 })

        // Tapping it opens the picture in the colouring scene.
        root.getConsentManager().grant()
        // Consent is granted first; the activity is then built from the notification's intent, and
        // awaitMain waits for the scene fragment to appear.
        val activity = Robolectric.buildActivity(MainActivity::class.java, open).setup().get()
        awaitMain { activity.supportFragmentManager.fragments.any { it is ArtworkSceneFragment } }
        val scene = activity.supportFragmentManager.fragments.filterIsInstance<ArtworkSceneFragment>().single()
        // The ArtworkArguments extension reads the id out of the fragment's arguments.
        assertEquals("ctr_box", with(ArtworkArguments) { scene.requireArguments().getArtworkId() })
    }
}

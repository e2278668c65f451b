/*
 * Starts FirebaseNotificationService with an intent built from string extras and inspects the
 * shadow NotificationManager. A message with gcm.n title and body keys becomes a notification
 * carrying that title and text. A message with only data keys posts nothing at all.
 */
package com.obnenor.colorbook.common.notifications.remote

import android.app.NotificationManager
import android.content.Context
import android.content.Intent
import androidx.core.app.NotificationCompat
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf

@RunWith(RobolectricTestRunner::class)
class FirebaseNotificationServiceTest {

    private val notifications = shadowOf(
        RuntimeEnvironment.getApplication().getSystemService(Context.NOTIFICATION_SERVICE) as NotificationManager
    )

    private fun deliver(vararg extras: Pair<String, String>) {
        val intent = Intent("com.google.firebase.MESSAGING_EVENT")
        extras.forEach { intent.putExtra(it.first, it.second) }
        // Building the service with this intent and calling startCommand hands it the message the
        // way a push delivery would.
        Robolectric.buildService(FirebaseNotificationService::class.java, intent).create().startCommand(0, 1)
    }

    @Test
    fun pushMessageBecomesANotification() {
        deliver("gcm.n.title" to "New pictures", "gcm.n.body" to "Come and colour them")

        // getNotification returns null when nothing was posted under that id, so this test would
        // throw on the extras read rather than fail an assertion.
        val notification = notifications.getNotification(11)
        assertEquals("New pictures", notification.extras.getCharSequence(NotificationCompat.EXTRA_TITLE).toString())
        assertEquals("Come and colour them", notification.extras.getCharSequence(NotificationCompat.EXTRA_TEXT).toString())
    }

    @Test
    fun dataOnlyMessageShowsNothing() {
        deliver("campaign" to "spring")

        assertTrue(notifications.allNotifications.isEmpty())
    }
}

/*
 * Starts MainActivity on the app's own component and checks the first screens. awaitBootstrap
 * polls until the bundled adventure is stored, launch builds the activity and runs the main looper
 * so pending fragment work lands, and screen reads the fragment in the activity's container. The
 * tests cover the consent screen and its two buttons, skipping it once consent is stored, a
 * notification intent that opens an adventure over the root screen, and a shake on a registered
 * accelerometer that opens the tweak screen.
 */
package com.obnenor.colorbook.common

import android.content.Context
import android.content.Intent
import android.hardware.Sensor
import android.hardware.SensorManager
import android.os.Looper
import android.widget.Button
import android.widget.TextView
import androidx.appcompat.widget.SwitchCompat
import app.notifications.NotificationType
import com.obnenor.colorbook.App
import com.obnenor.colorbook.adventures.ui.AdventureGalleryFragment
import com.obnenor.colorbook.R
import com.obnenor.colorbook.common.ui.BottomBarFragment
import com.obnenor.colorbook.tweak.TweakFragment
import com.obnenor.core.gdpr.ui.GDPRFragment
import com.obnenor.core.gdpr.ui.WebViewActivity
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.SensorEventBuilder
import org.robolectric.shadows.ShadowSensor

/**
 * The start: App and MainActivity with the app's own graph; the consent screen, its two buttons,
 * the root screen after consent, a notification's deep link, and the shake that opens the tweak
 * screen.
 */
@RunWith(RobolectricTestRunner::class)
class StartTest {

    private val app = RuntimeEnvironment.getApplication() as App

    /** Waits for the asset bootstrap that App.onCreate starts on the io scheduler. */
    private fun awaitBootstrap() {
        // A plain sleep loop that never idles the main looper and raises no failure on timeout, so
        // a missing adventure shows up only later.
        val deadline = System.currentTimeMillis() + 10_000
        while (app.appComponent.getPictureRepository().findById("cut_the_rope") == null &&
                System.currentTimeMillis() < deadline) {
            Thread.sleep(10)
        }
    }

    private fun launch(intent: Intent? = null): MainActivity {
        awaitBootstrap()
        val activity = Robolectric.buildActivity(MainActivity::class.java, intent).setup().get()
        // Fragment transactions posted during setup run here, before screen reads the container.
        shadowOf(Looper.getMainLooper()).idle()
        return activity
    }

    private fun MainActivity.screen() = supportFragmentManager.findFragmentById(BaseActivity.containerId)

    @Test
    fun consentScreenShowsUntilAcceptedThenRootScreen() {
        val activity = launch()
        val consent = activity.screen() as GDPRFragment
        val title = consent.requireView().findViewById<TextView>(com.obnenor.core.R.id.h)
        assertEquals(activity.getString(R.string.ts_gdpr_title), title.text.toString())

        // The button with id a accepts: consent is stored and the root screen replaces the consent
        // screen.
        consent.requireView().findViewById<Button>(com.obnenor.core.R.id.a).performClick()
        shadowOf(Looper.getMainLooper()).idle()

        assertTrue(app.appComponent.getConsentManager().isGranted())
        assertTrue(activity.screen() is BottomBarFragment)
    }

    @Test
    fun moreOpensThePrivacyPolicy() {
        val activity = launch()
        (activity.screen() as GDPRFragment).requireView().findViewById<Button>(com.obnenor.core.R.id.b).performClick()

        // The shadow records started activities instead of starting them.
        val started = shadowOf(activity).nextStartedActivity
        assertEquals(WebViewActivity::class.java.name, started.component!!.className)
        assertEquals(activity.getString(R.string.privacy_policy_url), started.getStringExtra(WebViewActivity.URL))
    }

    @Test
    fun restartWithConsentGoesStraightToRootScreen() {
        // Granted before launch, so the consent screen is skipped.
        app.appComponent.getConsentManager().grant()
        assertTrue(launch().screen() is BottomBarFragment)
    }

    @Test
    fun notificationOpensItsAdventureOverTheRootScreen() {
        app.appComponent.getConsentManager().grant()
        val activity = launch(Intent(app, MainActivity::class.java)
                .putExtra(MainActivity.EXTRA_NOTIFICATION_TYPE, NotificationType.ADVENTURE.name)
                .putExtra(MainActivity.EXTRA_ADVENTURE_ID, "cut_the_rope"))

        assertTrue(activity.screen() is AdventureGalleryFragment)
        // true means a screen was popped; the adventure lay over the root screen.
        assertTrue(activity.router.popScreen())
        shadowOf(Looper.getMainLooper()).idle()
        assertTrue(activity.screen() is BottomBarFragment)
    }

    @Test
    fun shakeOpensTweakScreenWhoseSwitchesChangeTheSettings() {
        val sensorManager = app.getSystemService(Context.SENSOR_SERVICE) as SensorManager
        val accelerometer = ShadowSensor.newInstance(Sensor.TYPE_ACCELEROMETER)
        // Added before launch, so the sensor exists when MainActivity registers for it.
        shadowOf(sensorManager).addSensor(accelerometer)
        app.appComponent.getConsentManager().grant()
        val activity = launch()

        // Half a second of strong acceleration, one sample every 20 ms.
        for (i in 0..25) {
            // 26 samples (0..25) with timestamps 20 ms apart in nanoseconds, from 0 to 500 ms;
            // each has a magnitude of about 34.6 m/s², the root of 3 x 20².
            shadowOf(sensorManager).sendSensorEventToListeners(SensorEventBuilder.newBuilder()
                    .setSensor(accelerometer)
                    .setValues(floatArrayOf(20f, 20f, 20f))
                    .setTimestamp(i * 20_000_000L)
                    .build())
        }
        shadowOf(Looper.getMainLooper()).idle()

        val tweak = activity.screen() as TweakFragment
        // One click sets skipInter to true.
        tweak.requireView().findViewById<SwitchCompat>(R.id.X).performClick()
        assertTrue(app.appComponent.getTweakPreferences().skipInter.get())
    }
}

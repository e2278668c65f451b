/*
 * Writes a properties file once per class and points the firebase.remoteconfig.file property at it
 * before the App is created, then reads the storage component's typed getters. The file mixes
 * values that apply with values that do not parse as their type: " Spring" is matched by "spring"
 * despite its leading space and capital, while "three" and "sure" fail to parse. So the 3L and
 * true asserted for those two keys come from the defaults.
 */
package com.obnenor.colorbook.common.data.storage

import com.obnenor.colorbook.App
import org.junit.AfterClass
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.BeforeClass
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import java.io.File

/**
 * Values of the remote config stand-in's settings file reach the app from its start; the rest, and
 * those that don't parse as their type, keep the defaults.
 */
@RunWith(RobolectricTestRunner::class)
class RemoteConfigManagerTest {

    companion object {
        private val settings = File.createTempFile("remote_config", ".properties")

        @BeforeClass
        @JvmStatic
        fun writeSettings() {
            settings.writeText("daily_free_pic_interval=6\nenabled_game_codes= Spring\nbucket_charges_per_reward=three\nshow_unicorn_promo_card=sure\n")
            // This must be set in @BeforeClass, before Robolectric creates the App that reads it
            // for the test.
            System.setProperty("firebase.remoteconfig.file", settings.path)
        }

        @AfterClass
        @JvmStatic
        fun removeSettings() {
            // Cleared after the class, so later test classes start from the default config.
            System.clearProperty("firebase.remoteconfig.file")
            settings.delete()
        }
    }

    @Test
    fun fetchedValuesOverrideTheDefaults() {
        val remoteConfig = (RuntimeEnvironment.getApplication() as App).appComponent.getStorage()

        assertEquals(6, remoteConfig.getDailyPicIntervalHours())
        assertTrue(remoteConfig.isGameEnabled("spring"))
        assertFalse(remoteConfig.isGameEnabled("cut_the_rope"))
        assertTrue(remoteConfig.isUnicornPromoCardShown())
        assertEquals(3L, remoteConfig.getBucketToolChargesPerReward())
    }
}

/*
 * Exposes details of the running app, built from the Android context and a shared GeneralStorage.
 * Construction records the first installed version and first launch time in storage when they are
 * still unset, so later reads of the first-install getters return persisted values. Each getter
 * still falls back to the current version or time if storage is empty. The supported orientation
 * is recomputed from the package manager on every read.
 */
package com.obnenor.gandalf.model.config

import android.content.Context
import android.content.pm.ActivityInfo
import app.campaign.GeneralStorage
import app.campaign.util.getLaunchActivities
import app.campaign.util.versionName
import java.text.SimpleDateFormat
import java.util.Calendar
import java.util.Locale

class Application (
    private val context: Context,
    private val storage: GeneralStorage,
    val name: String) {

    private val dateFormatter by lazy {
        dateFormatInitializer()
    }

    /**
     * Read once at construction; it must stay declared above the init block, because property
     * initializers and init run in source order and init stores this value.
     */
    val version: String = context.versionName

    val firstInstalledVersion: String
        get() = if (storage.firstInstalledVersion.isEmpty())
            version
        else
            storage.firstInstalledVersion

    val firstLaunchDate: String
        get() = dateFormatter.format(if (storage.firstLaunchDate == 0L)
            System.currentTimeMillis()
        else
            storage.firstLaunchDate
        )

    val firstLaunchInSeconds: Long
        get() = (if (storage.firstLaunchDate == 0L)
            System.currentTimeMillis()
        else
            storage.firstLaunchDate) / 1000

    init {
        if (storage.firstInstalledVersion.isEmpty()) {
            storage.firstInstalledVersion = version
        }
        if (storage.firstLaunchDate == 0L) {
            storage.firstLaunchDate = Calendar.getInstance().timeInMillis
        }
    }

    val supportedOrientation: Orientation
        get() {
            val screenOrientations = context.packageManager.getLaunchActivities(context.packageName).map { it.screenOrientation }

            // Only the first launch activity counts; with none found the result is UNKNOWN.
            val firstTargetApplicationScreenOrientation = screenOrientations.firstOrNull()

            // Portrait and landscape variants are checked explicitly; any other value counts as both
            return when {
                firstTargetApplicationScreenOrientation == null -> Orientation.UNKNOWN
                firstTargetApplicationScreenOrientation in listOf(
                    ActivityInfo.SCREEN_ORIENTATION_PORTRAIT,
                    ActivityInfo.SCREEN_ORIENTATION_USER_PORTRAIT,
                    ActivityInfo.SCREEN_ORIENTATION_SENSOR_PORTRAIT,
                    ActivityInfo.SCREEN_ORIENTATION_REVERSE_PORTRAIT
                ) -> Orientation.PORTRAIT
                firstTargetApplicationScreenOrientation in listOf(
                    ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE,
                    ActivityInfo.SCREEN_ORIENTATION_USER_LANDSCAPE,
                    ActivityInfo.SCREEN_ORIENTATION_SENSOR_LANDSCAPE,
                    ActivityInfo.SCREEN_ORIENTATION_REVERSE_LANDSCAPE
                ) -> Orientation.LANDSCAPE
                else -> Orientation.BOTH
            }
        }
}

/**
 * Formats the first launch date sent in the token's segmentation, e.g. "2024-03-01".
 */
private fun dateFormatInitializer() = SimpleDateFormat("yyyy-MM-dd", Locale.US)

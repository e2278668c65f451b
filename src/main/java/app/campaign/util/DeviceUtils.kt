/*
 * Extension helpers that read locale, package, display and clock details from an Android Context
 * or PackageManager, plus a reader for bundled asset text. Country and language fall back to US
 * values when the configured locale yields null or empty text. The package helpers ask the
 * PackageManager afresh on each call and keep no state of their own.
 */
package app.campaign.util

import android.content.Context
import android.content.pm.ActivityInfo
import android.content.pm.PackageManager
import android.content.res.AssetManager
import android.os.Build
import com.obnenor.gandalf.R
import common.Logger2
import java.util.Calendar
import java.util.Locale

/** Returns the primary [Locale] of the context's configuration. */
val Context.locale: Locale?
    get() {
        // From API 24 the configuration holds a locale list and its first entry is taken; older
        // releases expose only the single deprecated locale field.
        return if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            resources.configuration.locales[0]
        } else {
            @Suppress("DEPRECATION")
            resources.configuration.locale
        }
    }

/** Info from device See [Locale.getCountry] */
val Context.countryCode: String
    get() {
        val countryCode = locale?.country
        // A locale with no region, such as plain French, gives an empty country, so "US" is
        // returned in its place.
        return if (countryCode.isNullOrEmpty()) Locale.US.country else countryCode
    }

/** Info from device See [Locale.toLanguageTag] */
val Context.languageTag: String
    get() {
        val languageTag = locale?.toLanguageTag()
        return if (languageTag.isNullOrEmpty()) Locale.US.toLanguageTag() else languageTag
    }

/** Gets the raw timezone offset from UTC in seconds from device */
val timezoneOffset: Int
    get() = Calendar.getInstance().timeZone.rawOffset / 1000

/** Get the current version name of app */
val Context.versionName: String
    get() {
        val pInfo = packageManager.getPackageInfo(packageName, 0)
        return pInfo.versionName
    }

fun Context.isPackageInstalled(bundleId: String) =
    try {
        // Only a missing package becomes false; any other exception from the lookup reaches the
        // caller.
        packageManager.getPackageInfo(bundleId, PackageManager.GET_ACTIVITIES)
        true
    } catch (e: PackageManager.NameNotFoundException) {
        false
    }

val Context.boolResource: Boolean
    get() = resources.getBoolean(R.bool.a)

fun Context.getScreenDensity(): Int {
    return resources.displayMetrics.densityDpi
}

fun PackageManager.getLaunchActivities(packageName: String): List<ActivityInfo> {
    // A package with no launcher entry gives a null intent, so an empty list is returned without
    // querying activities.
    val launchIntent = getLaunchIntentForPackage(packageName) ?: return emptyList()
    return queryIntentActivities(launchIntent, 0)
        .map { it.activityInfo }
}

fun getCurrentUnixTime(): Long {
    // Integer division drops the fraction, so 1999 ms gives 1 second.
    return System.currentTimeMillis() / 1000L
}

fun AssetManager.readAssetText(fileName: String): String? {
    return try {
        // use closes the reader even when reading throws, and any failure while opening or reading
        // is logged and turned into null.
        open(fileName).bufferedReader().use { it.readText() }
    } catch (error: Exception) {
        Logger2.error("Can't load data from file: $fileName", error)
        null
    }
}

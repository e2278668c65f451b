package com.obnenor.gandalf.model.config

import android.content.Context
import android.os.Build
import android.util.DisplayMetrics
import app.campaign.util.DeviceUtils
import java.util.Locale

class Device(private val context: Context) {

    /**
     * Thresholds are checked from highest down, so the first match wins; anything below mdpi is
     * ldpi.
     */
    private val density
        get() = when {
            DeviceUtils.getScreenDensity(context) >= DisplayMetrics.DENSITY_XXXHIGH -> "xxxhdpi"
            DeviceUtils.getScreenDensity(context) >= DisplayMetrics.DENSITY_XXHIGH -> "xxhdpi"
            DeviceUtils.getScreenDensity(context) >= DisplayMetrics.DENSITY_XHIGH -> "xhdpi"
            DeviceUtils.getScreenDensity(context) >= DisplayMetrics.DENSITY_HIGH -> "hdpi"
            DeviceUtils.getScreenDensity(context) >= DisplayMetrics.DENSITY_MEDIUM -> "mdpi"
            else -> "ldpi"
        }

    private val ratio: String
        get() = context.resources.displayMetrics.let {
            // US locale keeps the decimal point a dot, e.g. 2340 / 1080 gives "2.167".
            String.format(Locale.US, "%.3f", it.heightPixels.toFloat() / it.widthPixels)
        }

    private val type: String
        get() = if (DeviceUtils.getBoolResource(context)) "tablet" else "phone"

    /**
     * For example "phone-xxhdpi".
     */
    val name: String
        get() = "$type-$density"

    val version: String
        get() = Build.VERSION.SDK_INT.toString()
}

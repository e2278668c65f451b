/*
 * Builds device descriptors from the context's display metrics and the platform API level; every
 * value is recomputed on each read.
 */
package com.obnenor.gandalf.model.config

import android.content.Context
import android.os.Build
import android.util.DisplayMetrics
import app.campaign.util.boolResource
import app.campaign.util.getScreenDensity
import java.util.Locale

class Device(private val context: Context) {

    private val density
        get() = when {
            context.getScreenDensity() >= DisplayMetrics.DENSITY_XXXHIGH -> "xxxhdpi"
            context.getScreenDensity() >= DisplayMetrics.DENSITY_XXHIGH -> "xxhdpi"
            context.getScreenDensity() >= DisplayMetrics.DENSITY_XHIGH -> "xhdpi"
            context.getScreenDensity() >= DisplayMetrics.DENSITY_HIGH -> "hdpi"
            context.getScreenDensity() >= DisplayMetrics.DENSITY_MEDIUM -> "mdpi"
            else -> "ldpi"
        }

    private val ratio: String
        get() = context.resources.displayMetrics.let {
            // Locale.US keeps a dot separator, e.g. 2400 by 1080 gives 2.222.
            String.format(Locale.US, "%.3f", it.heightPixels.toFloat() / it.widthPixels)
        }

    private val type: String
        get() = if (context.boolResource) "tablet" else "phone"

    val name: String
        get() = "$type-$density"

    val version: String
        get() = Build.VERSION.SDK_INT.toString()
}

/*
 * Extension helpers that turn a splash screen into its request timeout, test for the loader type,
 * and convert seconds to milliseconds; for example, 1.5 becomes 1500.
 */
package app.splash

import com.obnenor.gandalf.model.internal.LoaderSplash
import com.obnenor.gandalf.model.internal.NoSplash
import com.obnenor.gandalf.model.internal.PopupSplash
import com.obnenor.gandalf.model.internal.Splashscreen
import kotlin.math.roundToLong

fun Splashscreen.getTimeoutSeconds() =
    when (this) {
        is LoaderSplash -> this.maxTime
        is PopupSplash -> this.timeout
        is NoSplash -> this.timeout
    }.roundToLong()

fun Splashscreen.isLoaderSplash() = this is LoaderSplash

fun Double.secondsToMillis() = (this * 1000L).roundToLong() // from seconds to milliseconds

/*
 * Maps a raw splashscreen model to one of three typed variants.
 */
package com.obnenor.gandalf.model.internal

import com.obnenor.gandalf.model.SplashscreenModel

sealed class Splashscreen {

    companion object {
        internal fun createFromModel(model: SplashscreenModel): Splashscreen? {
            // Each branch copies only the context fields its variant needs. Any other type string,
            // including different casing such as "Popup", gives null, so callers must handle the
            // missing splash.
            return when (model.type) {
                "loader" -> LoaderSplash(minTime = model.context.minTime, maxTime = model.context.maxTime)
                "no" -> NoSplash(timeout = model.context.timeout)
                "popup" -> PopupSplash(
                    time = model.context.time,
                    timeout = model.context.timeout,
                    isForced = model.context.isForced
                )
                else -> null
            }
        }
    }
}

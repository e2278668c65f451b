package com.obnenor.colorbook.tweak

import android.app.Activity

import com.squareup.seismic.ShakeDetector

import io.reactivex.subjects.b_2

class ShakeListener : ShakeDetector.Listener {
    private val shakeEvents = b_2.e<Unit>()
    private val shakeDetector by lazy { ShakeDetector(this) }
    /**
     * Each shake emits one Unit on shakeEvents; the detector itself is built only on first access.
     */
    override fun hearShake() {
        shakeEvents.onNext(Unit)
    }

    // Currently a no-op: shake detection is never started.
    fun startListening(activity: Activity, listener: () -> Unit) {
    }

    fun stopListening() {
    }
}

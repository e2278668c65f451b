/*
 * Turns accelerometer shakes into calls of one callback. The detector reports each shake through
 * hearShake, which pushes a Unit onto a subject. startListening subscribes the callback to that
 * subject and then starts the detector.
 */
package com.obnenor.colorbook.tweak

import android.app.Activity
import android.content.Context
import android.hardware.SensorManager

import com.squareup.seismic.ShakeDetector

import io.reactivex.disposables.Disposable
import io.reactivex.subjects.PublishSubject

class ShakeListener : ShakeDetector.Listener {
    private val shakeEvents = PublishSubject.create<Unit>()
    private var subscription: Disposable? = null
    private val shakeDetector by lazy { ShakeDetector(this) }
    override fun hearShake() {
        shakeEvents.onNext(Unit)
    }

    // Shakes are detected from the activity's accelerometer until stopListening.
    fun startListening(activity: Activity, listener: () -> Unit) {
        // Drops any earlier callback, so repeated starts never fire two listeners for one shake.
        subscription?.dispose()
        subscription = shakeEvents.subscribe { listener() }
        shakeDetector.start(activity.getSystemService(Context.SENSOR_SERVICE) as SensorManager)
    }

    fun stopListening() {
        shakeDetector.stop()
        subscription?.dispose()
    }
}

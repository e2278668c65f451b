/*
 * Runs two independent main-thread timers, a page-ready timeout and a hold timeout, as delayed
 * Handler messages and reports expiry to a weakly held listener. Starting a timer first cancels
 * any pending message of the same kind, so only the latest delay counts. The hold timer also
 * records its start and length for reading the remaining seconds. setListener must be called
 * before a timer fires, because handleMessage dereferences listenerRef with !!.
 */
package app.cache

import android.os.Handler
import android.os.Message
import com.draratix.android.sdk.assert_.ThreadAssert
import com.draratix.android.sdk.utility.DraraTixLog
import java.lang.ref.WeakReference

class MraidTimeoutHandler(private val threadAssert: ThreadAssert) : Handler() {
    private val pageReadyWhat = 1
    private val holdWhat = 2

    private var holdStartTime: Long = 0L
    private var holdDurationMs: Long = 0

    /**
     * Weak, so the handler does not keep the listener alive; once it is collected, timeouts are
     * dropped.
     */
    private var listenerRef: WeakReference<TimeoutListener?>? = null

    fun setListener(listener: TimeoutListener?) {
        listenerRef = WeakReference(listener)
    }

    fun startPageReadyTimer(millis: Long) {
        threadAssert.runningOnMainThread()
        DraraTixLog.d("startPageReadyTimerForPreloadedMraid: $millis")
        finishPageReadyTimeout()
        sendEmptyMessageDelayed(pageReadyWhat, millis)
    }

    fun startHoldTimer(millis: Long) {
        threadAssert.runningOnMainThread()
        DraraTixLog.d("startHoldTimerForPreloadedMraid: $millis")
        finishHoldTimeout()
        sendEmptyMessageDelayed(holdWhat, millis)
        // Recorded for getRemainingHoldSeconds.
        holdDurationMs = millis
        holdStartTime = System.currentTimeMillis()
    }

    fun finishPageReadyTimeout() {
        threadAssert.runningOnMainThread()
        DraraTixLog.d("finishPageReadyTimeoutForPreloadedMraid")
        removeMessages(pageReadyWhat)
    }

    private fun finishHoldTimeout() {
        threadAssert.runningOnMainThread()
        DraraTixLog.d("finishHoldTimeoutForPreloadedMraid")
        removeMessages(holdWhat)
    }

    public fun getRemainingHoldSeconds(): Long {
        val elapsed = System.currentTimeMillis() - holdStartTime
        // Integer division truncates: 2,500 ms left gives 2, and after expiry -1,500 ms gives -1.
        return (holdDurationMs - elapsed) / 1000
    }

    override fun handleMessage(msg: Message) {
        threadAssert.runningOnMainThread()
        DraraTixLog.d("handleMessage ${msg.what}")
        when (msg.what) {
            pageReadyWhat -> {
                DraraTixLog.d("MRAID load timeout")
                listenerRef!!.get()?.onPageReadyTimeout()
            }
            holdWhat -> {
                DraraTixLog.d("MRAID hold timeout")
                listenerRef!!.get()?.onHoldTimeout()
            }
        }
    }

    interface TimeoutListener {
        fun onPageReadyTimeout()
        fun onHoldTimeout()
    }
}

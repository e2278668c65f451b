/*
 * Supplies milliseconds since boot, deep sleep included, as a monotonic clock function.
 */
package app.clock

import android.os.SystemClock

/**
 * 基于系统开机启动时间的单调时钟。
 */
object ElapsedRealtimeClock : () -> Long {
    override fun invoke(): Long = SystemClock.elapsedRealtime()
}

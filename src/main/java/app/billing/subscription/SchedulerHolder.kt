/*
 * Shares one single-threaded scheduler, so billing work queued on it runs in order.
 */
package app.billing.subscription

import io.reactivex.Scheduler
import io.reactivex.schedulers.Schedulers
import java.util.concurrent.Executors

object SchedulerHolder {
    val scheduler: Scheduler = Schedulers.from(Executors.newSingleThreadExecutor())
}

/*
 * Shares one RxJava scheduler backed by a single worker thread, so its tasks run one at a time.
 */
package app.billing.subscription

import io.reactivex.Scheduler
import io.reactivex.schedulers.Schedulers
import java.util.concurrent.Executors

object SchedulerHolder2 {
    val scheduler: Scheduler = Schedulers.from(Executors.newSingleThreadExecutor())
}

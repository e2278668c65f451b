/*
 * Runs each scheduled callback on the main dispatcher after its delay, inside a supervisor job
 * that is a child of the parent scope's job, so cancelling either one drops pending callbacks.
 */
package app.ads

import kotlin.coroutines.CoroutineContext
import kotlinx.coroutines.CoroutineName
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.SupervisorJob
import kotlinx.coroutines.delay
import kotlinx.coroutines.isActive
import kotlinx.coroutines.launch

class PageReadyTimer(
    parent: CoroutineScope,
    parentJob: Job? = parent.coroutineContext[Job],
    private val job: Job = SupervisorJob(parentJob)
) : Scheduler, CoroutineScope by CoroutineScope(job + Dispatchers.Main + CoroutineName(
    "PageReadyTimer")
) {

    // True while a scheduled callback is waiting to fire
    private var firing = false

    override fun schedule(time: Long, callback: Callback) {
        launch {
            firing = true
            delay(time)
            // Re-checks cancellation once the delay ends, before running the callback.
            if (isActive) {
                callback.run()
            }
            firing = false
        }
    }

    override fun cancel() {
        // The scope stays cancelled, so later schedule calls run no callback.
        job.cancel()
    }


}

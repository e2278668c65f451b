/*
 * Base for billing tasks that share one billing engine; start only logs the concrete subclass
 * name, so overrides call super first.
 */
package app.billing.subscription

import androidx.annotation.MainThread
import app.billing.BillingEngine
import timber.log.Timber

open class BillingTask<Result>(protected val billingEngine: BillingEngine) {
    /**
     * Starts the task.
     */
    @MainThread
    open fun start(function: ((Result) -> Unit)?) {
        Timber.d("Starting billing task: ${this::class.java.simpleName}")
    }
}

/*
 * Runs one billing operation per task. start stores the callback and registers the task with the
 * connector, whose onConnected calls execute. Subclasses end through finishWith, which delivers
 * the result and unregisters the task. Errors and disconnects deliver null. After cancel, nothing
 * reaches the callback.
 */
package com.obnenor.billing.google.task

import androidx.annotation.MainThread
import billing.BillingConnector
import com.android.billingclient.api.BillingClient
import timber.log.Timber

/**
 * @property connector коннектор для запуска задачи
 */
abstract class BillingTask<Result>(private val connector: BillingConnector) :
    BillingConnector.ConnectionListener {

    /**
     * Checked on every callback path, so a cancelled task neither executes nor reports.
     */
    private var isCancelled: Boolean = false
    private var callback: ((Result?) -> Unit)? = null

    abstract fun execute(billingClient: BillingClient)

    override fun onError(errorCode: Int) {
        if (isCancelled) return
        deliverResult(null)
    }

    @MainThread
    fun cancel() {
        isCancelled = true
        callback = null
    }

    override fun onDisconnected() {
        if (isCancelled) return
        deliverResult(null)
    }

    /**
     * A task cancelled before the connection arrives only unregisters itself and never runs
     * execute.
     */
    override fun onConnected(billingClient: BillingClient) {
        if (isCancelled) {
            release()
            return
        }

        execute(billingClient)
    }

    @MainThread
    protected fun release() {
        connector.removeConnectedUser(this)
    }

    fun isCancelled() : Boolean {
        return isCancelled
    }

    @MainThread
    protected open fun deliverResult(result: Result?) {
        if (isCancelled) return

        this.callback?.invoke(result)
        // Clearing the callback means any later delivery, such as an error after a result, reaches
        // nothing.
        this.callback = null
    }

    @MainThread
    protected fun finishWith(result: Result?) {
        deliverResult(result)
        release()
    }

    @MainThread
    open fun start(callback: ((Result?) -> Unit)? = null) {
        this.callback = callback
        Timber.d("Starting billing task: ${this::class.java.simpleName}")

        connector.addConnectedUser(this)
    }

}

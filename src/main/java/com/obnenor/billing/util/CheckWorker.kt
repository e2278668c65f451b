/*
 * Runs a background WorkManager job that asks the billing subscriptions to re-check on the main
 * thread, blocks this worker thread on a one-count latch until the check's callback fires, and
 * reports success even when an exception is logged.
 */
package com.obnenor.billing.util

import android.content.Context
import androidx.work.Worker
import androidx.work.WorkerParameters
import app.billing.BillingManager
import timber.log.Timber
import app.util.runOnMainThread
import java.util.concurrent.CountDownLatch

class CheckWorker(context: Context, params: WorkerParameters) : Worker(context, params) {
  override fun doWork(): Result {
    try {
      val l = CountDownLatch(1)
      runOnMainThread {
        BillingManager.subscriptions.checkSubscription {
          l.countDown()
        }
      }
      l.await()
    } catch (e: Exception) {
      Timber.e(e)
    }
    return Result.success()

  }
}

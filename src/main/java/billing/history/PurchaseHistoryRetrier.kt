/*
 * Retries a purchase history query through an Android Handler until one succeeds or the retry
 * schedule runs out. queryPurchaseHistory starts a PurchaseHistoryTask. When the task reports
 * anything but true while running is set, it increments retryCount and posts a delayed message.
 * handleMessage then queries again, but only while running. resume sets running and resets the
 * count, and pause clears running and drops pending messages, so retries only happen between a
 * resume and a pause.
 */
package billing.history

import android.os.Handler
import android.os.Message
import billing.BillingConnector
import com.obnenor.billing.google.task.PurchaseHistoryTask

class PurchaseHistoryRetrier(private val billingClientConnector: BillingConnector, private val historyStorage: PurchaseHistoryStorage) : Handler.Callback {
    private val handler = Handler(this)
    private var purchaseTask: PurchaseHistoryTask? = null
    private var running = false
    private var retryCount = 0

    private fun cancelPendingRetry() {
        handler.removeCallbacksAndMessages(null)
    }

    private fun hasNoSyncRecord() = historyStorage.lastSyncTime == 0L

    private fun queryPurchaseHistory() {
        // Only one task is kept at a time, so a new query cancels the one in flight.
        purchaseTask?.cancel()
        val task = PurchaseHistoryTask(billingClientConnector, historyStorage)
        purchaseTask = task
        task.start { success ->
            purchaseTask = null
            when {
                success == true -> retryCount = 0
                running -> {
                    ++retryCount
                    postDelayedRetry()
                }
            }
        }
    }

    private fun postDelayedRetry() {
        cancelPendingRetry()
        // A negative delay means no further retries
        val retryDelay: Long = when {
            // With no recorded sync, retries are quicker and last longer. For example, retryCount
            // 3 waits 30000 ms and 8 stops. Once a sync exists, counts 3 to 5 wait 60000 ms and 6
            // stops.
            hasNoSyncRecord()    -> when {
                retryCount <= 2  -> 5000
                retryCount <= 4  -> 30000
                retryCount <= 7  -> 60000
                else             -> -1
            }
            else                 -> when {
                retryCount <= 2  -> 30000
                retryCount <= 5  -> 60000
                else             -> -1
            }
        }
        if (retryDelay >= 0) handler.sendEmptyMessageDelayed(0, retryDelay)
    }

    override fun handleMessage(msg: Message): Boolean {
        if (running) queryPurchaseHistory()
        return true
    }

    fun queryIfStale() {
        // Queries only when the last sync is more than 60000 ms old. With no recorded sync the
        // stored time is 0, so it always queries.
        if (System.currentTimeMillis() - historyStorage.lastSyncTime > 60000) {
            queryPurchaseHistory()
        }
    }

    fun pause() {
        running = false
        cancelPendingRetry()
    }

    fun resume() {
        this.running = true
        this.retryCount = 0
        // An in-flight task is left alone, and its completion callback decides whether to retry.
        if (purchaseTask == null) {
            if (System.currentTimeMillis() - historyStorage.lastSyncTime > 60000) {
                queryPurchaseHistory()
            }
        }
    }
}

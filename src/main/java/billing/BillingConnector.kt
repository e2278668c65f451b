/*
 * Shares one Play Billing client among several users: the first registered user starts the
 * connection, and the client is ended about two seconds after the last user leaves, unless
 * keep-alive is on. Connection listeners get onConnected after setup succeeds, or at once if the
 * client is already connected. On failure or disconnect, every listener gets onError or
 * onDisconnected, and then the client is destroyed and the user list is cleared. Purchase updates
 * go to an installed interceptor when it claims them, and otherwise to every purchase listener.
 */
package billing

import android.content.Context
import android.os.Handler
import com.android.billingclient.api.BillingClient
import com.android.billingclient.api.BillingClientStateListener
import com.android.billingclient.api.BillingResult
import com.android.billingclient.api.Purchase
import com.android.billingclient.api.PurchasesUpdatedListener
import timber.log.Timber
import java.util.LinkedList

class BillingConnector(private val context: Context) : BillingClientStateListener, PurchasesUpdatedListener {

    interface ConnectionListener {
        fun onError(code: Int)
        fun onDisconnected()
        fun onConnected(billingClient: BillingClient)
    }

    interface PurchaseInterceptor {
        fun shouldIntercept(responseCode: Int, purchases: List<Purchase>?): Boolean
        fun onPurchaseResult(billingResult: BillingResult, purchases: List<Purchase>?)
    }

    /**
     * While this list is non-empty the client is held open. destroyClient clears it, so users must
     * register again after an error or a disconnect.
     */
    private var connectedUsers: LinkedList<ConnectionListener> = LinkedList()
    private val purchaseListeners: LinkedList<PurchasesUpdatedListener> = LinkedList()
    /**
     * The no-argument Handler binds to the Looper of the creating thread, so scheduled destroys
     * run on that thread.
     */
    private val handler = Handler()

    /**
     * Null means no client exists. A non-null client with connecting set to true means setup has
     * not finished yet.
     */
    private var billingClient: BillingClient? = null
    private var connecting = false
    /**
     * While this is true, no destroy is scheduled, and a destroy that is already pending does
     * nothing when it runs.
     */
    private var keepAlive = false
    private var interceptor: PurchaseInterceptor? = null

    private fun cancelScheduledDestroy() {
        // A null token removes every pending callback, so all destroys scheduled earlier are
        // cancelled together.
        handler.removeCallbacksAndMessages(null)
    }

    private fun destroyClient() {
        Timber.d("BillingClient is destroyed")

        cancelScheduledDestroy()
        // Users that were just notified by onError or onDisconnected are dropped here without a
        // call to removeConnectedUser.
        connectedUsers.clear()
        billingClient?.endConnection()
        billingClient = null
        connecting = false
    }

    /**
     * Returns true when a destroy was only scheduled. The runnable checks again before destroying
     * anything.
     */
    private fun tryDestroy(): Boolean {
        if (!keepAlive && connectedUsers.isEmpty()) {
            scheduleDestroy()
            return true
        }
        return false
    }

    private fun scheduleDestroy() {
        Timber.d("Destroy of BillingClient is scheduled")

        val destroyRunnable = {
            if (checkDestroyable()) {
                destroyClient()
            }
        }
        handler.postDelayed(destroyRunnable, 2000L)
    }

    private fun checkDestroyable() = !keepAlive && billingClient != null && connectedUsers.isEmpty()

    private fun startConnection() {
        // This is set before the client exists, so a user added before setup finishes waits for
        // onBillingSetupFinished and does not get onConnected early.
        connecting = true
        billingClient = BillingClient.newBuilder(context)
            .setListener(this)
            .enablePendingPurchases()
            .build()
        billingClient?.startConnection(this)
    }

    fun addPurchaseListener(listener: PurchasesUpdatedListener) {
        purchaseListeners.add(listener)
    }

    fun addConnectedUser(listener: ConnectionListener) {
        // Cancelling first keeps a destroy scheduled by the last user leaving from ending a client
        // that a new user now needs.
        cancelScheduledDestroy()
        connectedUsers.add(listener)
        Timber.d("Connected user. Total: ${connectedUsers.size}")
        // There are three cases: with no client a connection starts; while connecting the user
        // just waits; once connected the user gets onConnected at once. A listener added twice is
        // stored twice and is notified twice.
        if (billingClient == null) {
            startConnection()
        } else if (!connecting) {
            billingClient?.let {
                listener.onConnected(it)
            }
        }
    }

    fun removeConnectedUser(listener: ConnectionListener) {
        // A copy is replaced so that loops over the old list are not disturbed
        connectedUsers = LinkedList<ConnectionListener>(connectedUsers).apply {
            // Every occurrence is removed, so a listener added twice leaves with a single call.
            removeAll {
                it == listener
            }
        }
        Timber.d("Disconnected user. Total: ${connectedUsers.size}")
        tryDestroy()
    }

    fun setKeepAlive(keepAlive: Boolean) {
        this.keepAlive = keepAlive
        // tryDestroy only schedules the destroy. If users remain, teardown waits for the last
        // removeConnectedUser.
        if (!keepAlive && !tryDestroy()) {
            Timber.d("Can't destroy. Waiting connected users(${connectedUsers.size})")
        }
    }

    fun setPurchaseInterceptor(interceptor: PurchaseInterceptor?) {
        this.interceptor = interceptor
    }

    override fun onBillingServiceDisconnected() {
        Timber.d("BillingClient connection is interrupted")
        // Users are notified before destroyClient clears the list, which is why the order matters.
        connectedUsers.forEach {
            it.onDisconnected()
        }
        destroyClient()
    }

    override fun onBillingSetupFinished(result: BillingResult) {
        // This is cleared before the callbacks, so a user added from inside onConnected is
        // notified at once instead of waiting.
        connecting = false
        if (result.responseCode == BillingClient.BillingResponseCode.OK) {
            Timber.d("BillingClient is connected")
            billingClient?.let { billing ->
                connectedUsers.forEach {
                    it.onConnected(billing)
                }
            }
        } else {
            Timber.d("BillingClient connection is failed: ${result.responseCode}")
            connectedUsers.forEach {
                it.onError(result.responseCode)
            }
            destroyClient()
        }
    }

    override fun onPurchasesUpdated(result: BillingResult, purchases: MutableList<Purchase>?) {
        // When the interceptor claims an update, only it sees the result and the purchase
        // listeners get nothing.
        val interceptorRef = interceptor
        if (interceptorRef?.shouldIntercept(result.responseCode, purchases) == true) {
            interceptor?.onPurchaseResult(result, purchases)
        } else {
            purchaseListeners.forEach {
                it.onPurchasesUpdated(result, purchases)
            }
        }
    }
}

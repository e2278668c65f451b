/*
 * Reports network availability to listeners on API 21 and later by watching every network that
 * matches a request built with no extra settings, not just the default one. The callback is
 * registered while listeners exist and unregistered after the last one is removed, and an
 * IllegalStateException while unregistering is logged. Each matching network reports separately,
 * so losing one sends false to all listeners even while another is still connected.
 */
package app.network2

import android.content.Context
import android.net.ConnectivityManager
import android.net.Network
import android.net.NetworkRequest
import android.os.Build
import androidx.annotation.RequiresApi
import com.draratix.android.sdk.utility.DraraTixLog

@RequiresApi(Build.VERSION_CODES.LOLLIPOP)
class LegacyNetworkMonitor(private val context: Context) : ConnectivityManager.NetworkCallback(), NetworkMonitor {

    private val listeners = HashSet<NetworkStateListener>()

    override fun addListener(listener: NetworkStateListener) {
        listeners.add(listener)
        // Registration depends on the set size after the add, not on the result of add.
        if (listeners.size == 1) {
            val manager = context.getSystemService(Context.CONNECTIVITY_SERVICE) as ConnectivityManager
            manager.registerNetworkCallback(
                NetworkRequest.Builder().build(),
                this
            )
        }
    }

    override fun removeListener(listener: NetworkStateListener) {
        if (listeners.remove(listener) && listeners.isEmpty()) {
            val manager = context.getSystemService(Context.CONNECTIVITY_SERVICE) as ConnectivityManager
            try {
                manager.unregisterNetworkCallback(this)
            } catch (e: IllegalStateException) {
                DraraTixLog.d("Exception caught de-registering the network monitor")
            }
        }
    }

    override fun onAvailable(network: Network) {
        listeners.forEach { it.onAvailabilityChanged(true) }
    }

    override fun onLost(network: Network) {
        listeners.forEach { it.onAvailabilityChanged(false) }
    }

}

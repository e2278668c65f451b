/*
 * Reports default-network availability to listeners, using the system default-network callback
 * available from API 24. The callback is registered only while at least one listener is present:
 * it is added with the first listener and removed after the last. onAvailable and onLost pass true
 * or false to every listener.
 */
package app.network2

import android.content.Context
import android.net.ConnectivityManager
import android.net.Network
import android.os.Build
import androidx.annotation.RequiresApi
import com.draratix.android.sdk.utility.DraraTixLog

@RequiresApi(Build.VERSION_CODES.N)
class DefaultNetworkMonitor(private val context: Context) : ConnectivityManager.NetworkCallback(), NetworkMonitor {

    private val listeners = HashSet<NetworkStateListener>()

    override fun addListener(listener: NetworkStateListener) {
        // HashSet.add returns false for a listener already present, so adding the same listener
        // again never registers the callback a second time.
        if (listeners.add(listener) && listeners.size == 1) {
            val manager = context.getSystemService(Context.CONNECTIVITY_SERVICE) as ConnectivityManager
            manager.registerDefaultNetworkCallback(this)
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
        listeners.forEach {
            it.onAvailabilityChanged(true)
        }
    }

    override fun onLost(network: Network) {
        listeners.forEach {
            it.onAvailabilityChanged(false)
        }
    }

}

package app.network

import android.content.Context
import android.net.ConnectivityManager
import android.net.NetworkInfo
import com.github.pwittchen.reactivenetwork.library.rx2.Connectivity
import com.github.pwittchen.reactivenetwork.library.rx2.ReactiveNetwork
import io.reactivex.Observable
import io.reactivex.schedulers.Schedulers
import javax.inject.Singleton

/**
 * Uses the [ConnectivityManager] to check the network connectivity and
 * provides updates to an [Observable].
 */
@Singleton
class ConnectivityMonitor(private val context: Context) {
    // fields
    private val connectivityManager: ConnectivityManager =
        context
            .getSystemService(Context.CONNECTIVITY_SERVICE) as
            ConnectivityManager

    /**
     * Re-reads the active network on every access, so each call is a fresh snapshot rather than a
     * cached value.
     */
    val isConnected: Boolean
        /**
         * Checks the current network connectivity status.
         *
         * @return true if the active network is connected, connecting or
         * blocked, and false if there is no active network.
         */
        get() {
            val aNetworkInfo = connectivityManager.activeNetworkInfo
            // A null active network means there is no default network, so this reports false.
            return if (aNetworkInfo == null) {
                false
            } else {
                val statusConnected =
                    aNetworkInfo.state == NetworkInfo.State.CONNECTED
                val statusConnecting =
                    aNetworkInfo.state == NetworkInfo.State.CONNECTING
                val statusBlocked =
                    aNetworkInfo.detailedState == NetworkInfo.DetailedState.BLOCKED
                // BLOCKED counts as connected here. Keep this rule in step with
                // isConnectedOrBlocked so both paths agree.
                statusConnected || statusConnecting || statusBlocked
            }
        }

    /**
     * Will monitor the network connectivity status on the io scheduler and
     * provide updates to an [Observable] instance. Consecutive equal results
     * are filtered out.
     *
     * @return an [Observable] for those that are interested in receiving
     * connectivity updates.
     */
    val observeConnectivity: Observable<Boolean>
        get() {
            // Each access builds a new stream. distinctUntilChanged drops repeats after mapping,
            // so CONNECTING followed by CONNECTED emits a single true.
            return ReactiveNetwork
                .observeNetworkConnectivity(
                    context)
                .subscribeOn(Schedulers.io())
                .map { aConnectivityInfo: Connectivity ->
                    evaluateNetworkInfo(aConnectivityInfo)
                }
                .distinctUntilChanged()
        }

    /**
     * Will determine if the network is connected, connecting or blocked.
     *
     * @param   aStatus       the origin network connectivity status.
     * @param   aDetail       the origin network connectivity detail status.
     * @return  true if connected, connecting or blocked and false otherwise.
     */
    private fun isConnectedOrBlocked(
        aStatus: NetworkInfo.State,
        aDetail: NetworkInfo.DetailedState)
    : Boolean {
        // A network in the CONNECTING state is reported as connected before it finishes
        // connecting.
        val statusConnected =
            aStatus == NetworkInfo.State.CONNECTED
        val statusConnecting =
            aStatus == NetworkInfo.State.CONNECTING
        val statusBlocked =
            aDetail == NetworkInfo.DetailedState.BLOCKED
        return statusConnected || statusConnecting || statusBlocked
    }

    /**
     * Will evaluate the connectivity information and determine our current
     * network status.
     *
     * @param   aConnectivityInfo       the provided connectivity information.
     * @return  true if connected, connecting or blocked and false otherwise.
     */
    private fun evaluateNetworkInfo(aConnectivityInfo: Connectivity)
    : Boolean {
        // Passes both the coarse state and the detailed state, because BLOCKED is only visible in
        // the detailed one.
        return isConnectedOrBlocked(
            aConnectivityInfo.state(),
            aConnectivityInfo.detailedState())
    }

}

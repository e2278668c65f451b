package app.network2

/**
 * Watches network availability while at least one listener is registered.
 */
interface NetworkMonitor {
    fun addListener(listener: NetworkStateListener)

    fun removeListener(listener: NetworkStateListener)
}

interface NetworkStateListener {
    fun onAvailabilityChanged(available: Boolean)
}

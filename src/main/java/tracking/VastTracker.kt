package tracking

import com.draratix.android.sdk.network.NetworkController

/**
 * Sends a VAST ad's tracking pixels.
 */
internal class VastTracker(val networkController: NetworkController)

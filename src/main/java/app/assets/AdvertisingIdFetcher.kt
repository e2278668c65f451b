/*
 * Looks up the device's advertising ID on the IO dispatcher and wraps it in an
 * AdvertisingIdResult. Any error thrown by the lookup is logged and becomes Unavailable rather
 * than being passed to the caller.
 */
package app.assets

import android.content.Context
import com.google.android.gms.ads.identifier.AdvertisingIdClient
import com.google.android.gms.common.GooglePlayServicesNotAvailableException
import com.draratix.android.sdk.utility.DraraTixLog
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

object AdvertisingIdFetcher : AdvertisingIdProvider {
    /**
     * @return [AdvertisingIdResult] with type [AdvertisingIdResult.Available]
     * if the GAID was successfully retrieved,
     * otherwise with type [AdvertisingIdResult.Unavailable]
     */
    override suspend fun fetchAdvertisingId(context: Context): AdvertisingIdResult =
            withContext(Dispatchers.IO) {
                var adInfo: AdvertisingIdClient.Info? = null
                // This default text is what gets logged when the Play Services classes are missing
                // at runtime. The message is only logged and never reaches the result.
                var message = "Google Play Services not linked."

                try {
                    adInfo = AdvertisingIdClient.getAdvertisingIdInfo(context)
                } catch (e: GooglePlayServicesNotAvailableException) {
                    message = "Google Play Services not available on device."
                    DraraTixLog.d(message)
                } catch (e: NoClassDefFoundError) {
                    DraraTixLog.d(message)
                } catch (t: Throwable) {
                    // don't allow this function to throw
                    message = "There was a problem retrieving GAID: $t "
                    DraraTixLog.d(message)
                }

                // adInfo stays null when any catch branch ran, so the ID and limit-ad-tracking
                // flag are returned only when the lookup completed.
                return@withContext if (adInfo != null) {
                    AdvertisingIdResult.Available(
                            adInfo.id,
                            adInfo.isLimitAdTrackingEnabled
                    )
                } else {
                    AdvertisingIdResult.Unavailable
                }
            }
}

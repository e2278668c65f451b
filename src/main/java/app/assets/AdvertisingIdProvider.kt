/*
 * Fetches the advertising id for a context, suspending until the AdvertisingIdResult is ready.
 */
package app.assets

import android.content.Context

interface AdvertisingIdProvider {
    suspend fun fetchAdvertisingId(context: Context): AdvertisingIdResult
}

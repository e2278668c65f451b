/*
 * Builds one JSON object of app, user and device fields on each getParameters call, reading the
 * package name, build values and display density at that moment. The advertising-id fields are
 * added only after fetchAdvertisingId has stored an available result.
 */
package device

import android.content.Context
import android.os.Build
import app.assets.AdvertisingIdFetcher
import app.assets.AdvertisingIdResult
import com.draratix.android.sdk.assert_.ThreadAssert
import com.draratix.android.sdk.model.ParameterCollectorIf
import org.json.JSONObject

/**
 * The app, user and device parameters sent with every request to the ad server.
 */
class DeviceParameterCollector(
    private val context: Context,
    private val appId: String,
    private val userId: String,
    threadAssert: ThreadAssert
) : ParameterCollectorIf {
    /**
     * Sent as mobile_js_version; it stays 0 until a caller sets it.
     */
    var mobileJsVersion = 0
    /**
     * Starts unavailable, so gaid and limit_ad_tracking are left out of the parameters until
     * fetchAdvertisingId stores an Available result.
     */
    private var advertisingId: AdvertisingIdResult = AdvertisingIdResult.Unavailable

    suspend fun fetchAdvertisingId(context: Context) {
        advertisingId = AdvertisingIdFetcher.fetchAdvertisingId(context)
    }

    override suspend fun getParameters(): JSONObject = JSONObject().apply {
        put("distributor_id", appId)
        put("uid", userId)
        put("bundle_id", context.packageName)
        put("mobile_js_version", mobileJsVersion)
        put("device_os_version", Build.VERSION.RELEASE)
        put("device_model", Build.MODEL)
        put("screen_density", context.resources.displayMetrics.density.toDouble())
        (advertisingId as? AdvertisingIdResult.Available)?.let {
            put("gaid", it.id)
            put("limit_ad_tracking", it.limitAdTracking)
        }
    }
}

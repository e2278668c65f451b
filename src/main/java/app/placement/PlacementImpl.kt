/*
 * Represents one named placement that hands loading and showing to a PlacementAdHandler by name
 * and records whether an ad is available. parse builds one from a JSON object string. A placement
 * whose type is INVALID never reaches the handler; instead, loadAd and showAd answer at once
 * through the listener. The type and handler can be replaced later, which
 * PlacementController.updatePlacements does when a placement with the same name arrives again.
 */
package app.placement

import com.draratix.android.sdk.core.DraraTixErrors
import com.draratix.android.sdk.placement.Placement
import com.draratix.android.sdk.placement.PlacementListener
import com.draratix.android.sdk.placement.PlacementType
import com.draratix.android.sdk.utility.DraraTixLog
import org.json.JSONException
import org.json.JSONObject

class PlacementImpl(
    private var controller: PlacementAdHandler,
    id: Long,
    private var type: PlacementType,
    private val name: String
) : Placement {

    interface PlacementAdHandler {
        fun loadPlacementAd(placementName: String)
        fun showPlacementAd(placementName: String)
    }

    @Volatile
    var adAvailable = false

    companion object Factory {
        @Throws(JSONException::class)
        fun parse(placementController: PlacementAdHandler, placementObject: String): PlacementImpl {
            val jsonPlacement = JSONObject(placementObject)
            // The opt getters do not throw on missing keys; only malformed JSON throws, from the
            // JSONObject constructor.
            val id = jsonPlacement.optLong("id")
            val type = jsonPlacement.optString("type")
            val name = jsonPlacement.optString("name")

            return PlacementImpl(placementController, id, PlacementType.a(type), name)
        }
    }

    var listener: PlacementListener? = null

    override fun setPlacementListener(placementListener: PlacementListener): Placement {
        this.listener = placementListener
        return this
    }

    override fun loadAd() {
        // For an invalid placement the listener hears onAdNotAvailable synchronously and the
        // handler is not called. With no listener set, nothing happens.
        if (type == PlacementType.INVALID) {
            DraraTixLog.e("loadAd was called on an invalid placement!")
            listener?.onAdNotAvailable(this)
            return
        }
        // The handler receives only the name, so it must resolve the placement by name itself.
        controller.loadPlacementAd(name)
    }

    override fun getName(): String {
        return name
    }

    override fun getType(): PlacementType {
        return type
    }

    override fun setType(placementType: PlacementType) {
        this.type = placementType
    }

    override fun showAd() {
        // An invalid placement plays out a complete, failed show for the listener, in this order:
        // started, display error PLACEMENT_DOES_NOT_EXIST, then closed with false.
        if (type == PlacementType.INVALID) {
            DraraTixLog.e("showAd called on an invalid placement!")
            listener?.onAdStarted(this)
            listener?.onAdDisplayError(this, DraraTixErrors.PLACEMENT_DOES_NOT_EXIST)
            listener?.onAdClosed(this, false)
            return
        }

        controller.showPlacementAd(name)
    }

    override fun isAdAvailable(): Boolean {
        return adAvailable
    }

    fun setController(host: PlacementAdHandler) {
        controller = host
    }
}

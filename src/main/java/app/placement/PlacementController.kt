/*
 * Keeps a set of placement objects in step with a JavaScript placement controller in a web view,
 * and relays that page's callbacks back to the placements. updatePlacements parses a JSON array
 * and merges it by name into the set, then runs a script that creates HYPRPlacementController in
 * the page. requestAdLoad runs a script that calls loadAd on that object, so it needs
 * updatePlacements to have run first. The page calls back through the methods registered as
 * "HYPRPlacementListener"; each one sets adAvailable on the named placement and may notify its
 * listener. All script runs and callback handling are launched on MainScope.
 */
package app.placement

import android.annotation.SuppressLint
import android.webkit.JavascriptInterface
import app.ads.createInvalidPlacement
import app.controller.JsErrorHost
import app.text.MessageBuilder
import com.draratix.android.sdk.model.ParameterCollectorIf
import com.draratix.android.sdk.placement.Placement
import com.draratix.android.sdk.utility.DraraTixLog
import device.QueryName
import device.QueryParameters
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.MainScope
import kotlinx.coroutines.launch
import org.json.JSONArray
import org.json.JSONException

@SuppressLint("AddJavascriptInterface")
class PlacementController(private val webView: JsErrorHost, private val parameterCollector: ParameterCollectorIf) :
    PlacementControllerContract, CoroutineScope by MainScope() {
    /**
     * PlacementImpl defines no equals, so this set holds objects by identity; names stay unique
     * only because updatePlacements and getPlacement look a name up before adding it.
     */
    private val placements: MutableSet<PlacementImpl> = mutableSetOf()

    init {
        webView.addJsInterface(this, "HYPRPlacementListener")
    }

    companion object PlacementSetParser {
        @Throws(JSONException::class)
        fun parsePlacements(host: PlacementImpl.PlacementAdHandler, serializedPlacements: String): Set<PlacementImpl> {
            // A malformed string throws JSONException here, and it propagates out of
            // updatePlacements before the set or the page is touched. An empty array gives an
            // empty set.
            val placements = JSONArray(serializedPlacements)
            return (0 until placements.length())
                .map {
                    PlacementImpl.parse(host, placements.get(it).toString())
                }
                .toSet()
        }
    }

    override fun updatePlacements(serializedPlacements: String, host: PlacementImpl.PlacementAdHandler) {
        val parsedPlacements = PlacementSetParser.parsePlacements(host, serializedPlacements)
        parsedPlacements.forEach {
            // The existing object is kept so a listener already set on it survives. Only its type
            // and handler are replaced, and the new object's id is dropped. Names missing from the
            // new list are never removed.
            val existing = getPlacements().firstOrNull { p -> p.getName() == it.getName() }

            if (existing != null) {
                existing.setType(it.getType())
                existing.setController(host)
            } else {
                getPlacements() += it
            }
        }
        launch {
            // The script is built from the raw input, not the parsed set; for input "[...]" it
            // reads "var HYPRPlacementController = new PlacementController([...]);".
            val serializedPlacementJS = MessageBuilder.of("var HYPRPlacementController = new PlacementController(")
                .append(serializedPlacements)
                .append(");")
                .toString()

            webView.evaluateJs(serializedPlacementJS)
        }
    }

    override fun requestAdLoad(placementName: String) {
        launch {
            // The parameters are gathered inside the coroutine, so they reflect the state when it
            // runs on the main thread, not when requestAdLoad was called.
            val request =
                QueryParameters(parameterCollector, QueryName("inventoryCheck")).getParameters().toString()
            // For a placement named main this builds HYPRPlacementController.loadAd('main',
            // <parameters>), with the parameters' string form as the second argument.
            val adRequestJS = MessageBuilder.of("HYPRPlacementController.loadAd('")
                .append(placementName)
                .append("', ")
                .append(request)
                .append(')')
                .toString()

            webView.evaluateJs(adRequestJS)
        }
    }

    fun getParameterCollector(): ParameterCollectorIf {
        return parameterCollector
    }

    override fun getPlacement(placementName: String): Placement {
        // The lookup is a linear scan by name. The callbacks below cast this result to
        // PlacementImpl, which throws ClassCastException if the invalid placement created here is
        // of another type.
        return getPlacements().firstOrNull { placementName == it.getName() } ?: run {
            // handle unknown placement name given: an invalid placement is created and added to the set.
            return createInvalidPlacement(placementName).apply {
                getPlacements().add(this)
            }
        }
    }

    /**
     * Returns the live set, not a copy; updatePlacements and getPlacement add to it through this
     * method.
     */
    override fun getPlacements(): MutableSet<PlacementImpl> {
        return placements
    }

    @JavascriptInterface
    override fun onAdCleared(placementName: String) {
        // Each callback launches on the main scope, so the lookup, any set change and the listener
        // call all run on the main thread, not on the thread that invoked the bridge.
        launch {
            DraraTixLog.d("onAdCleared - $placementName")
            (getPlacement(placementName) as PlacementImpl)
                .apply {
                    // A cleared ad only resets the flag; no listener is notified.
                    adAvailable = false
                }
        }
    }

    @JavascriptInterface
    override fun onAdExpired(placementName: String) {
        launch {
            DraraTixLog.d("onAdExpired - $placementName")
            val placement = getPlacement(placementName) as PlacementImpl
            placement.apply {
                adAvailable = false
                listener?.onAdExpired(this)
            }
        }
    }

    @JavascriptInterface
    override fun onLoadAdFailure(placementName: String, errorMessage: String) {
        launch {
            DraraTixLog.d("onLoadAdFailure - $errorMessage")
            val placement = getPlacement(placementName) as PlacementImpl
            placement.apply {
                adAvailable = false
                // The error message is only logged; the listener gets the same onAdNotAvailable
                // call as for a non-matching load.
                listener?.onAdNotAvailable(this)
            }
        }
    }

    @JavascriptInterface
    override fun onLoadAdSuccess(placementName: String, isMatch: Boolean) {
        launch {
            val placement = getPlacement(placementName) as PlacementImpl
            placement.apply {
                // A load that succeeds without a match is handled like a failure: the flag becomes
                // false and onAdNotAvailable is called.
                adAvailable = isMatch
                listener?.run {
                    if (isMatch) {
                        onAdAvailable(placement)
                    } else {
                        onAdNotAvailable(placement)
                    }
                }
            }
        }
    }
}

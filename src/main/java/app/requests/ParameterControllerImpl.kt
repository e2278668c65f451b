/*
 * Answers parameter requests from a page's JavaScript. The object registers itself as a JS
 * interface when constructed. Each callback-style bridge call launches a coroutine in the
 * parent-derived scope, gets a JSONObject and returns it by evaluating a call to the callback name
 * the page supplied. Tracking, error and catalog-frame requests use session parameters, while
 * cache requests merge resolved request parameters with device parameters.
 */
package app.requests

import android.annotation.SuppressLint
import android.webkit.JavascriptInterface
import app.controller.JsCore
import app.controller.JsErrorHost
import app.ads.mergeJson
import app.power.PowerStateProvider
import com.draratix.android.sdk.model.ParameterCollectorIf
import device.ParamsProvider
import device.ParamsProviderHolder
import kotlin.coroutines.CoroutineContext
import kotlinx.coroutines.CoroutineName
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.launch
import kotlinx.coroutines.plus
import org.json.JSONObject

@SuppressLint("AddJavascriptInterface")
class ParameterControllerImpl(
    private val webView: JsErrorHost,
    private val sessionParamsCollector: ParameterCollectorIf,
    private val requestParamsCollector: ParameterCollectorIf,
    private val deviceParamsCollector: ParameterCollectorIf,
    private val paramsProvider: ParamsProviderHolder,
    private val powerState: PowerStateProvider,
    parentScope: CoroutineScope,
) : ParameterBridge,
    CoroutineScope {
    /**
     * Adds only a name to the parent's context, so cancelling the parent also cancels every
     * launched callback.
     */
    private val scope = (parentScope + CoroutineName("ParameterControllerImpl"))

    init {
        // Exposes this controller to the page's JavaScript
        (webView as JsCore).addJsInterface(this, "HYPRRequestParamListener")
    }

    /**
     * Null or empty args fall back to the request collector; otherwise the holder must be a
     * ParamsProvider, or the cast throws ClassCastException.
     */
    suspend fun resolveParams(params: String?): JSONObject =
        if (params.isNullOrEmpty()) {
            requestParamsCollector.getParameters()
        } else {
            (paramsProvider as ParamsProvider).resolve(params)
        }

    suspend fun getDefaultParams(): JSONObject = deviceParamsCollector.getParameters()

    /**
     * Backs the bare launch calls below, so they all run in scope.
     */
    override val coroutineContext: CoroutineContext
        get() = scope.coroutineContext

    @JavascriptInterface
    override fun getIsLowPowerEnabled(): Boolean {
        // Returns its answer directly to the JavaScript caller, unlike the callback-based methods.
        return powerState.isLowPowerEnabled
    }

    @JavascriptInterface
    override fun getTrackingParams(trackType: String, key: String, jsCallback: String) {
        launch {
            val params = sessionParamsCollector.getParameters()
            // With trackType click, key k1 and callback cb, this yields cb('click', 'k1', {...}),
            // with the JSON object text passed as a literal argument.
            val jsString = "$jsCallback('$trackType', '$key', $params)"
            webView.evaluateJs(jsString)
        }
    }

    @JavascriptInterface
    override fun getErrorParams(key: String, jsCallback: String) {
        launch {
            val params = sessionParamsCollector.getParameters()
            val jsString = "$jsCallback('$key', $params)"
            webView.evaluateJs(jsString)
        }
    }

    @JavascriptInterface
    override fun getCatalogFrameParams(key: String, jsCallback: String) {
        launch {
            val params = sessionParamsCollector.getParameters()
            val jsString = "$jsCallback('$key', $params)"
            webView.evaluateJs(jsString)
        }
    }

    @JavascriptInterface
    override fun getCacheParams(id: String, sdkParamArgs: String, jsCallback: String) {
        launch {
            // Merges resolved args first, then device defaults, each fetched in turn within this
            // coroutine.
            val params = JSONObject().also { jsonObject ->
                jsonObject.mergeJson(resolveParams(sdkParamArgs))
                jsonObject.mergeJson(getDefaultParams())
            }
            val jsString = "$jsCallback('$id', $params)"
            webView.evaluateJs(jsString)
        }
    }
}

package app.requests

/**
 * Request parameters the core script asks for; each answer goes to the script's callback.
 */
interface ParameterBridge {
    fun getIsLowPowerEnabled(): Boolean
    fun getTrackingParams(trackType: String, key: String, jsCallback: String)
    fun getErrorParams(key: String, jsCallback: String)
    fun getCatalogFrameParams(key: String, jsCallback: String)
    fun getCacheParams(id: String, sdkParamArgs: String, jsCallback: String)
}

package app.initialization

/**
 * The session being initialized, told what the core script sets up: Open Measurement and the
 * completion, viewings and sharings endpoints.
 */
interface InitializationDelegator {
    fun initializeOmSdk(omSdkJs: String, partnerName: String, partnerVersion: String)
    fun onAdReady(placementName: String)
    fun onAdFailed(placementName: String)
    fun onAdDisplayed(placementName: String)
}

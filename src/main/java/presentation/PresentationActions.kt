package presentation

/**
 * What an ad screen tells the core script.
 */
interface PresentationActions {
    fun completeRequiredInfo(requiredInfoResponse: String)
    fun dismissRequiredInfo()
    fun onAdDismissed(adEnded: Boolean)
    fun notifyAdRewarded()
}

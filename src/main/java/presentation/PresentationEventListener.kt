package presentation

/**
 * Presentation changes an ad page is told about.
 */
interface PresentationEventListener {
    fun onAdClosed()
    fun onAppPaused()
    fun onAppResumed()
    fun onSharingClosed()
    fun onSharingPresented()
}

package app.mraid

/**
 * An abort from a page still preloading clears the preloaded ad.
 */
internal class AbortRunnable(private val view: MraidWebView) : Runnable {
    override fun run() = view.clearWithError("Preloaded MRAID ad aborted for ${view.placementName}. Clearing from MRAID cache.")
}

/**
 * A page still preloading is ready: its page-ready timer stops.
 */
internal class PageReadyRunnable(private val view: MraidWebView) : Runnable {
    override fun run() {
        view.pageReadyCalled = true
        view.mraidPreloadHandler.finishPageReadyTimeout()
    }
}

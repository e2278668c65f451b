/*
 * Forwards presentation lifecycle events to a web view by evaluating one script function with an
 * event name. Each callback launches a coroutine on the main dispatcher in the caller's scope, so
 * scripts run on the UI thread and are dropped once that scope is cancelled.
 */
package presentation

import android.annotation.TargetApi
import android.os.Build
import android.webkit.WebView
import app.assets.WebViewScriptRunner
import kotlinx.coroutines.CoroutineName
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.plus
import kotlin.coroutines.CoroutineContext

@TargetApi(Build.VERSION_CODES.KITKAT)
class WebViewPresentationController(
	view: WebView,
	scope: CoroutineScope
) : PresentationEventListener, CoroutineScope {
	private val controllerScope = scope + CoroutineName("DefaultWebViewPresentationCustomEventController")
	private val presenter = WebViewScriptRunner(view)

	/**
	 * Launches use the caller's context plus the name, so they share its job.
	 */
	override val coroutineContext: CoroutineContext
		get() = controllerScope.coroutineContext

	override fun onAdClosed() {
		// WebView calls must happen on the UI thread, hence the explicit dispatcher.
		launch(Dispatchers.Main) {
			presenter.evaluateScript("hyprAdPresentationChanged", "ad_closed")
		}
	}

	override fun onAppPaused() {
		launch(Dispatchers.Main) {
			presenter.evaluateScript("hyprAdPresentationChanged", "app_paused")
		}
	}

	override fun onAppResumed() {
		launch(Dispatchers.Main) {
			presenter.evaluateScript("hyprAdPresentationChanged", "app_resumed")
		}
	}

	override fun onSharingClosed() {
		launch(Dispatchers.Main) {
			presenter.evaluateScript("hyprAdPresentationChanged", "sharing_closed")
		}
	}

	override fun onSharingPresented() {
		launch(Dispatchers.Main) {
			presenter.evaluateScript("hyprAdPresentationChanged", "sharing_presented")
		}
	}
}

package app.ads

import app.requests.PresentationController
import app.requests.PresentationHost
import com.draratix.android.sdk.analytics.AdClosedAction
import kotlinx.coroutines.CoroutineScope

// Reports the ad as closed from the error dialog, then closes it.
class AdClosedContinuation(val host: PresentationHost) {
    suspend operator fun invoke(scope: CoroutineScope) {
        (host.adEventFactory() as PresentationController).updateAdClosedAction(AdClosedAction.ERROR_DIALOG_OK)
        host.closeAd()
    }
}

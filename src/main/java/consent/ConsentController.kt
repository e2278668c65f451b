/*
 * Carries consent status between native code and page JavaScript. On construction it registers
 * itself under a fixed JS name so scripts can call getConsentStatus. initConsent creates the
 * script-side controller, and onConsentChanged pushes each new numeric consent value to it, so
 * initConsent should run first. Scripts are evaluated in coroutines launched in the parent scope's
 * context with an added name.
 */
package consent

import android.webkit.JavascriptInterface
import app.controller.JsCore
import app.controller.JsErrorHost
import com.draratix.android.sdk.consent.ConsentStatus
import kotlinx.coroutines.CoroutineName
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.launch
import kotlin.coroutines.CoroutineContext

internal class ConsentController(
  private val bridge: JsErrorHost,
  consentStatus: ConsentStatus,
  parentScope: CoroutineScope
) : ConsentListener, CoroutineScope {

  override val coroutineContext: CoroutineContext =
    parentScope.coroutineContext + CoroutineName("ConsentController")

  override var currentConsentStatus: ConsentStatus = consentStatus

  init {
    (bridge as JsCore).addJsInterface(obj = this, name = "HYPRNativeConsentController")
  }

  override fun initConsent() {
    launch {
      bridge.evaluateJs(STATEMENT_NEW_CONSENT_CONTROLLER)
    }
  }

  override fun onConsentChanged(status: ConsentStatus) {
    // Stored before launching, so a script calling getConsentStatus already sees the new value.
    currentConsentStatus = status
    launch {
      val statement = "HYPRConsentController.consentStatusChanged(${status.consent})"
      bridge.evaluateJs(statement)
    }
  }

  @JavascriptInterface
  fun getConsentStatus(): Int {
    return currentConsentStatus.consent
  }

  private companion object {
    const val STATEMENT_NEW_CONSENT_CONTROLLER = "const HYPRConsentController = new ConsentController();"
  }
}

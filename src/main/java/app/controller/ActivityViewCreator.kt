/*
 * Supplies, as a plain function value, the step that builds a ClosableNavWebView from an activity,
 * a view controller, a guarded web view and a web view client.
 */
package app.controller

import android.app.Activity
import app.ads.DelegatingWebViewClient
import app.overlay.ClosableNavWebView
import app.webview.GuardedWebView
import com.draratix.android.sdk.activity.DraraTixBaseViewController

/**
 * Easy way to instantiate an activity view.
 */
internal object ActivityViewCreator : (Activity, DraraTixBaseViewController, GuardedWebView, DelegatingWebViewClient) -> ClosableNavWebView {

    /**
     * Each call builds a new view and hands the four arguments to its constructor in the same
     * order.
     */
    override fun invoke(activity: Activity, controller: DraraTixBaseViewController, guardedWebView: GuardedWebView, webViewClient: DelegatingWebViewClient) =
        ClosableNavWebView(activity, controller, guardedWebView, webViewClient)
}

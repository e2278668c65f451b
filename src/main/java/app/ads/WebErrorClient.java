/*
 * Handles a WebView load error by logging the code, description and failing URL, hiding the
 * controller's M() view and then calling its g0.
 */
package app.ads;

import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.draratix.android.sdk.activity.DraraTixVastViewController;
import com.draratix.android.sdk.utility.DraraTixLog;

public final class WebErrorClient extends WebViewClient {
    public final DraraTixVastViewController controller;

    public WebErrorClient(DraraTixVastViewController draraTixVastViewController) {
        this.controller = draraTixVastViewController;
    }

    @Override // android.webkit.WebViewClient
    public void onReceivedError(WebView webView, int i, String str, String failingUrl) {
        // The superclass call is made first, before the controller reacts.
        super.onReceivedError(webView, i, str, failingUrl);
        DraraTixLog.d("ERROR: " + i + ' ' + str);
        DraraTixLog.d("ERROR: " + failingUrl);
        // 8 is View.GONE, so the view also stops taking layout space.
        this.controller.M().setVisibility(8);
        this.controller.g0();
    }
}

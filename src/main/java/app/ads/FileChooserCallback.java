/*
 * Bridges a file chooser request to the full-screen web view controller: onShowFileChooser passes
 * the WebView's ValueCallback to the controller's static a and returns its boolean unchanged, so
 * the controller decides whether the request is handled.
 */
package app.ads;

import android.net.Uri;
import android.webkit.ValueCallback;

import com.draratix.android.sdk.activity.DraraTixBaseFullScreenWebViewController;


public final class FileChooserCallback implements DraraTixChromeClient.FileChooserListener {
    public final DraraTixBaseFullScreenWebViewController controller;

    public FileChooserCallback(DraraTixBaseFullScreenWebViewController draraTixBaseFullScreenWebViewController) {
        this.controller = draraTixBaseFullScreenWebViewController;
    }

    @Override
    public boolean onShowFileChooser(ValueCallback<Uri[]> valueCallback) {
        return DraraTixBaseFullScreenWebViewController.a(this.controller, valueCallback);
    }
}

/*
 * Passes each AdBridge call from WebView JavaScript on to a replaceable delegate, so the object
 * registered with the page can stay fixed while the handler behind it changes or is removed. Every
 * method reads the delegate once and does nothing when it is null, so setDelegate(null) silences
 * the bridge.
 */
package bridge;

import android.webkit.JavascriptInterface;

public final class ForwardingAdBridge implements AdBridge {
    /**
     * May be null. Because it is public, it can also be swapped directly instead of through
     * setDelegate.
     */
    public AdBridge delegate;

    /**
     * A null adBridge is accepted, and calls are then dropped until a delegate is set.
     */
    public ForwardingAdBridge(AdBridge adBridge) {
        delegate = adBridge;
    }

    /**
     * Sets the delegate
     *
     * @param newDelegate the new delegate
     */
    public final void setDelegate(AdBridge newDelegate) {
        delegate = newDelegate;
    }

    @Override
    @JavascriptInterface
    public void abort(String message) {
        // Copying the delegate to a local makes the null check and the call use the same reference
        // even if the field is replaced in between. Every other method follows the same pattern.
        AdBridge current = delegate;
        if (current != null) current.abort(message);
    }

    @Override
    @JavascriptInterface
    public void adDidComplete() {
        AdBridge current = delegate;
        if (current != null) current.adDidComplete();
    }

    @Override
    @JavascriptInterface
    public void closeAd() {
        AdBridge current = delegate;
        if (current != null) current.closeAd();
    }

    @Override
    @JavascriptInterface
    public void endOMSession() {
        AdBridge current = delegate;
        if (current != null) current.endOMSession();
    }

    @Override
    @JavascriptInterface
    public void pageReady() {
        AdBridge current = delegate;
        if (current != null) current.pageReady();
    }

    @Override
    @JavascriptInterface
    public void payoutComplete() {
        AdBridge current = delegate;
        if (current != null) current.payoutComplete();
    }

    @Override
    @JavascriptInterface
    public void presentDialog(String str) {
        AdBridge current = delegate;
        if (current != null) current.presentDialog(str);
    }

    @Override
    @JavascriptInterface
    public void setClosable(boolean closable) {
        // The flag is passed through exactly as JavaScript supplied it.
        AdBridge current = delegate;
        if (current != null) current.setClosable(closable);
    }

    @Override
    @JavascriptInterface
    public void setRecoveryPostParameters(String str) {
        AdBridge current = delegate;
        if (current != null) current.setRecoveryPostParameters(str);
    }

    @Override
    @JavascriptInterface
    public void setTrampoline(String str) {
        AdBridge current = delegate;
        if (current != null) current.setTrampoline(str);
    }

    @Override
    @JavascriptInterface
    public void startOMSession(String json) {
        AdBridge current = delegate;
        if (current != null) current.startOMSession(json);
    }

    @Override
    @JavascriptInterface
    public void startSeltanex(String json) {
        AdBridge current = delegate;
        if (current != null) current.startSeltanex(json);
    }
}

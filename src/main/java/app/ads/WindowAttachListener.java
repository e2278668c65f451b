/*
 * Clears the holder's a field to null when the observed view leaves its window; attaching does
 * nothing.
 */
package app.ads;

import android.view.ViewTreeObserver;

import com.draratix.android.sdk.activity.DraraTixRequiredInformationActivity;

public final class WindowAttachListener implements ViewTreeObserver.OnWindowAttachListener {
    public final DraraTixRequiredInformationActivity.b_2 holder;

    public WindowAttachListener(DraraTixRequiredInformationActivity.b_2 refHolder) {
        this.holder = refHolder;
    }

    @Override // android.view.ViewTreeObserver.OnWindowAttachListener
    public void onWindowAttached() {
    }

    @Override // android.view.ViewTreeObserver.OnWindowAttachListener
    public void onWindowDetached() {
        // After a detach, any code that reads holder.a must handle null.
        this.holder.a = null;
    }
}

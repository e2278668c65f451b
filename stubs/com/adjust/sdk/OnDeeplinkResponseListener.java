// Stand-in for com.adjust.sdk.OnDeeplinkResponseListener (Adjust SDK 4.x, not served on Maven Central).
package com.adjust.sdk;

import android.net.Uri;

public interface OnDeeplinkResponseListener {
    boolean launchReceivedDeeplink(Uri deeplink);
}

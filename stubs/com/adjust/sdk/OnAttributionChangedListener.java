// Stand-in for com.adjust.sdk.OnAttributionChangedListener (Adjust SDK 4.x, not served on Maven Central).
package com.adjust.sdk;

public interface OnAttributionChangedListener {
    void onAttributionChanged(AdjustAttribution attribution);
}

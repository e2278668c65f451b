// Stand-in for the Unity SCAR adapter (Unity Ads' Google-ads bridge, not served here): no ad network, so nothing ever loads.
package com.unity3d.scar.adapter.common.scarads;

public class ScarAdMetadata {
    private final String placementId;

    public ScarAdMetadata(String placementId) {
        this.placementId = placementId;
    }

    public String getPlacementId() {
        return placementId;
    }
}

// Stand-in for the Unity SCAR adapter (Unity Ads' Google-ads bridge, not served here): no ad network, so nothing ever loads.
package com.unity3d.scar.adapter.v1950.signals;

import com.unity3d.scar.adapter.v1950.scarads.QueryInfoMetadata;

import java.util.HashMap;
import java.util.Map;

public class SignalsStorage {
    private final Map<String, QueryInfoMetadata> placementQueryInfoMap = new HashMap<>();

    public QueryInfoMetadata getQueryInfoMetadata(String placementId) {
        return placementQueryInfoMap.get(placementId);
    }
}

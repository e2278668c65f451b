// Stand-in for the Unity SCAR adapter (Unity Ads' Google-ads bridge, not served here): no ad network, so nothing ever loads.
package com.unity3d.scar.adapter.v1950.scarads;

public class QueryInfoMetadata {
}

// Stand-in for AppLovin MAX's MaxAd (com.applovin:applovin-sdk 11.x, not served here): the ad handed to listeners.
package com.applovin.mediation;

public interface MaxAd {
    String getAdUnitId();

    MaxAdFormat getFormat();

    String getNetworkName();

    double getRevenue();
}

// Stand-in for AppLovin MAX's MaxReward (not served here): the reward given after a watched rewarded ad.
package com.applovin.mediation;

public interface MaxReward {
    String getLabel();

    int getAmount();
}

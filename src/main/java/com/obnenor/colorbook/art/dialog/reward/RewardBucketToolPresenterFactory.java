/*
 * Builds a new RewardBucketToolPresenterImpl from six dependencies the caller has already
 * resolved, through the static create method. No providers are stored, so get() cannot build
 * anything and throws, and every presenter from this class must come from create.
 */
package com.obnenor.colorbook.art.dialog.reward;

import com.obnenor.advertizer.Advertizer;
import com.obnenor.colorbook.common.ads.RewardedAdController;
import com.obnenor.colorbook.common.campaigns.CampaignPresenter;
import com.obnenor.colorbook.common.data.storage.RemoteConfigManager;

import analytics.AnalyticsTracker;
import app.bucket.BucketManager;

import javax.inject.Provider;

public final class RewardBucketToolPresenterFactory implements Provider<RewardBucketToolPresenterImpl> {

    /**
     * The parameter named firebaseConfig is a RemoteConfigManager. It is passed on in second
     * place, in the same order as the parameters arrive.
     */
    public static RewardBucketToolPresenterImpl create(BucketManager bucketManager,
                                                       RemoteConfigManager firebaseConfig,
                                                       Advertizer advertizer,
                                                       AnalyticsTracker analyticsTracker,
                                                       CampaignPresenter campaignPresenter,
                                                       RewardedAdController adsPresenter) {
        // Each call returns a fresh instance, and nothing is cached here.
        return new RewardBucketToolPresenterImpl(bucketManager,
                firebaseConfig,
                advertizer,
                analyticsTracker,
                campaignPresenter,
                adsPresenter);
    }

    @Override
    public RewardBucketToolPresenterImpl get() {
        // Only the static factory method is supported.
        throw new UnsupportedOperationException();
    }
}

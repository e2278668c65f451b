/*
 * Builds a new InterstitialPresenter from an AnalyticsTracker through the static create. With no
 * stored provider, get() throws, so create is the only way in.
 */
package com.obnenor.colorbook.common.campaigns.ads.dialog;

import analytics.AnalyticsTracker;

import javax.inject.Provider;

public final class InterstitialLoadingPresenterFactory implements Provider<InterstitialPresenter> {

    public static InterstitialPresenter create(AnalyticsTracker analyticsTracker) {
        return new InterstitialPresenter(analyticsTracker);
    }

    @Override
    public InterstitialPresenter get() {
        // Only the static factory method is supported.
        throw new UnsupportedOperationException();
    }
}

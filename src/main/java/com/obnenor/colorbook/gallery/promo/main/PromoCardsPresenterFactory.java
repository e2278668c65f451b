/*
 * Makes promo cards presenters from seven collaborators: the promo card provider, DrateLix
 * manager, preferences store, analytics tracker, advertizer, campaign presenter and rewarded ad
 * controller. Only the static create works; get, the Provider method, always throws, so whoever
 * builds the presenter must call create with each argument.
 */
package com.obnenor.colorbook.gallery.promo.main;

import analytics.AnalyticsTracker;
import app.repository2.PreferencesStore;
import com.obnenor.advertizer.Advertizer;
import com.obnenor.colorbook.common.ads.RewardedAdController;
import com.obnenor.colorbook.common.campaigns.CampaignPresenter;
import dratelix.DrateLixManager;
import javax.inject.Provider;
import promo.PromoCardProvider;

public final class PromoCardsPresenterFactory implements Provider<PromoCardsPresenter> {

    /**
     * Builds a new presenter on every call, arguments in the constructor's order.
     */
    public static PromoCardsPresenter create(PromoCardProvider promoCardsRepository,
                                             DrateLixManager drateLixRepository,
                                             PreferencesStore generalRepository,
                                             AnalyticsTracker analytics,
                                             Advertizer advertizer,
                                             CampaignPresenter campaignsPresenter,
                                             RewardedAdController rewardedVideoManager) {
        // The parameter names don't match their types, such as generalRepository for a
        // PreferencesStore; only position links each argument to the constructor.
        return new PromoCardsPresenter(promoCardsRepository,
                drateLixRepository,
                generalRepository,
                analytics,
                advertizer,
                campaignsPresenter,
                rewardedVideoManager);
    }

    @Override
    public PromoCardsPresenter get() {
        // Only the static factory method is supported.
        throw new UnsupportedOperationException();
    }
}

/*
 * Fills fifteen fields of a MainActivity, one static setter per field, each a plain assignment
 * with no null check, so a null argument leaves that field null. The setters touch separate fields
 * and read none of them, so they can run in any order. Because injectMembers only throws, every
 * field must be set through these static methods.
 */
package com.obnenor.colorbook.common;

import com.obnenor.advertizer.Advertizer;
import com.obnenor.colorbook.common.ads.AdsManager;
import com.obnenor.colorbook.common.campaigns.CampaignPresenter;
import com.obnenor.colorbook.common.campaigns.RewardedVideoPresenter;
import com.obnenor.colorbook.common.data.storage.RemoteConfigManager;
import com.obnenor.colorbook.common.utils.SessionCounter;
import com.obnenor.gandalf.Gandalf;

import analytics.AnalyticsTracker;
import app.billing3.SubscriptionManager;
import app.consent.ConsentManager;
import app.lifecycle2.ForegroundTracker;
import app.lifecycle2.SessionTracker;
import app.network.ConnectivityMonitor;
import app.notifications.AlarmScheduler;
import app.repository2.PreferencesStore;

import dagger.MembersInjector;

public final class MainActivityMembersInjector implements MembersInjector<MainActivity> {

    @Override
    public void injectMembers(MainActivity instance) {
        // Only the static inject methods are supported.
        throw new UnsupportedOperationException();
    }

    /**
     * Each setter writes a MainActivity field by name, so renaming a field there means changing
     * the matching setter here.
     */
    public static void injectAnalytics(MainActivity instance, AnalyticsTracker analytics) {
        instance.analytics = analytics;
    }

    public static void injectAdsManager(MainActivity instance, AdsManager adsManager) {
        instance.adsManager = adsManager;
    }

    /**
     * The field named foregroundManager holds a ForegroundTracker.
     */
    public static void injectForegroundManager(MainActivity instance, ForegroundTracker foregroundManager) {
        instance.foregroundManager = foregroundManager;
    }

    /**
     * The field named networkManager holds a ConnectivityMonitor.
     */
    public static void injectNetworkManager(MainActivity instance, ConnectivityMonitor networkManager) {
        instance.networkManager = networkManager;
    }

    /**
     * The field named purchaseController holds a SubscriptionManager.
     */
    public static void injectPurchaseController(MainActivity instance, SubscriptionManager purchaseController) {
        instance.purchaseController = purchaseController;
    }

    public static void injectSessionCounter(MainActivity instance, SessionCounter sessionCounter) {
        instance.sessionCounter = sessionCounter;
    }

    /**
     * The field named generalRepository holds a PreferencesStore.
     */
    public static void injectGeneralRepository(MainActivity instance, PreferencesStore generalRepository) {
        instance.generalRepository = generalRepository;
    }

    /**
     * The field named firebaseConfig holds a RemoteConfigManager.
     */
    public static void injectFirebaseConfig(MainActivity instance, RemoteConfigManager firebaseConfig) {
        instance.firebaseConfig = firebaseConfig;
    }

    /**
     * The field named gdpr holds a ConsentManager.
     */
    public static void injectGdpr(MainActivity instance, ConsentManager gdpr) {
        instance.gdpr = gdpr;
    }

    public static void injectCampaignsPresenter(MainActivity instance, CampaignPresenter campaignsPresenter) {
        instance.campaignsPresenter = campaignsPresenter;
    }

    /**
     * The field named notificationsScheduler holds an AlarmScheduler.
     */
    public static void injectNotificationsScheduler(MainActivity instance, AlarmScheduler notificationsScheduler) {
        instance.notificationsScheduler = notificationsScheduler;
    }

    /**
     * SessionTracker is also the one input that FirebaseConfigFactory needs to build a
     * RemoteConfigManager.
     */
    public static void injectSessionTracker(MainActivity instance, SessionTracker sessionTracker) {
        instance.sessionTracker = sessionTracker;
    }

    public static void injectRewardedVideoPresenter(MainActivity instance, RewardedVideoPresenter rewardedVideoPresenter) {
        instance.rewardedVideoPresenter = rewardedVideoPresenter;
    }

    public static void injectGandalf(MainActivity instance, Gandalf gandalf) {
        instance.gandalf = gandalf;
    }

    public static void injectAdvertizer(MainActivity instance, Advertizer advertizer) {
        instance.advertizer = advertizer;
    }
}

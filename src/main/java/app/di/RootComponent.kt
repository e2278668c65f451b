/*
 * Application-wide Dagger component built from AppModule and NetworkModule. Singleton bindings are
 * created once for each instance of it. It injects App and exposes the bindings that AppComponent
 * and ServiceComponent depend on. A type not listed here cannot reach those components unless they
 * bind it themselves.
 */
package app.di

import analytics.AnalyticsTracker
import analytics.CampaignController
import app.alerts.PopupPresenter
import app.billing3.SubscriptionManager
import app.bucket.BucketManager
import app.consent.ConsentManager
import app.di2.AppModule
import app.di2.NetworkModule
import app.lifecycle2.ForegroundTracker
import app.lifecycle2.SessionTracker
import app.network.ConnectivityMonitor
import app.notifications.AlarmScheduler
import app.notifications.NotificationHelper
import app.repository.PictureRepository
import app.repository2.ArtworkRepository
import app.repository2.PreferencesStore
import app.video2.FirstRunState
import com.obnenor.colorbook.App
import com.obnenor.colorbook.common.data.storage.RemoteConfigManager
import com.obnenor.colorbook.common.utils.ArtworkUnlockRelay
import com.obnenor.colorbook.common.utils.SessionCounter
import com.obnenor.colorbook.tweak.ShakeListener
import com.obnenor.colorbook.tweak.TweakPreferences
import com.obnenor.gandalf.Gandalf
import dagger.Component
import dratelix.DrateLixManager
import javax.inject.Singleton
import promo.PromoCardProvider

/**
 * Both modules feed a single graph, so binding the same type in both fails at compile time.
 */
@Component(modules = [AppModule::class, NetworkModule::class])
@Singleton
interface RootComponent {

    fun injectApp(app: App)

    /**
     * The getters from here through getShakeListener are not re-exposed by AppComponent, so they
     * reach ServiceComponent but not the activity and fragment graphs.
     */
    fun getAlarmScheduler(): AlarmScheduler

    fun getConsentManager(): ConsentManager

    fun getFirstRunState(): FirstRunState

    fun getForegroundTracker(): ForegroundTracker

    fun getGandalf(): Gandalf

    fun getNotificationHelper(): NotificationHelper

    fun getPopupPresenter(): PopupPresenter

    fun getSessionCounter(): SessionCounter

    fun getSessionTracker(): SessionTracker

    fun getShakeListener(): ShakeListener

    /**
     * Each getter from here on has a matching one on AppComponent, which passes these bindings on
     * to fragments.
     */
    fun getAnalyticsTracker(): AnalyticsTracker

    fun getArtworkRepository(): ArtworkRepository

    fun getArtworkUnlockRelay(): ArtworkUnlockRelay

    fun getBucketManager(): BucketManager

    fun getCampaignController(): CampaignController

    fun getConnectivityMonitor(): ConnectivityMonitor

    fun getDrateLixManager(): DrateLixManager

    fun getPictureRepository(): PictureRepository

    fun getPreferencesStore(): PreferencesStore

    fun getPromoCardProvider(): PromoCardProvider

    fun getStorage(): RemoteConfigManager

    fun getSubscriptionManager(): SubscriptionManager

    fun getTweakPreferences(): TweakPreferences

}

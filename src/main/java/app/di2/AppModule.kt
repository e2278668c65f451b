/*
 * Supplies the application-wide dependency graph, where each @Singleton provider yields one shared
 * instance per component. Most providers wrap the App instance or the Context that resolves to it.
 * The two lifecycle trackers are taken from AppLifecycle instead of being constructed. Several
 * objects are wired from one another here: the client id from PreferencesStore feeds Gandalf,
 * ConsentManager feeds SessionCounter, AnalyticsTracker feeds SubscriptionManager, and a single
 * RxSharedPreferences backs TweakPreferences. Dagger matches providers by return type, so method
 * names such as provideThemeHolder or provideLocalStore do not affect which type they supply.
 */
package app.di2

import android.app.Application
import android.content.Context
import artwork.ArtworkLoader
import artwork.sync.ArtworksLoader
import artwork.sync.RemoteDataSource
import app.alerts.PopupPresenter
import app.billing3.SubscriptionManager
import app.consent.ConsentManager
import app.data.realm.RealmArtworkStorage
import app.lifecycle.AppLifecycle
import app.lifecycle2.ForegroundTracker
import app.lifecycle2.SessionTracker
import app.network.ConnectivityMonitor
import app.notifications.AlarmScheduler
import app.notifications.NotificationHelper
import app.repository.PictureRepository
import app.repository2.ArtworkRepository
import app.repository2.PreferencesStore
import analytics.AnalyticsTracker
import analytics.AppMetricaTracker
import analytics.FirebaseTracker
import analytics.FlurryTracker
import com.obnenor.colorbook.App
import com.obnenor.colorbook.R
import com.obnenor.colorbook.common.bootstrap.Bootstrapper
import com.obnenor.colorbook.common.data.storage.ContentStorage
import com.obnenor.colorbook.common.utils.ArtworkUnlockRelay
import com.obnenor.colorbook.common.utils.SessionCounter
import com.obnenor.colorbook.tweak.ShakeListener
import com.obnenor.colorbook.tweak.TweakPreferences
import com.obnenor.gandalf.Gandalf
import com.f2prateek.rx.preferences2.RxSharedPreferences
import dagger.Module
import dagger.Provides
import javax.inject.Singleton

@Module
class AppModule(private val app: App) {

    @Provides
    @Singleton
    fun provideTrackerHolder(): ForegroundTracker = AppLifecycle.foregroundManager

    @Provides
    @Singleton
    fun provideAnalytics(
            firebaseManager: FirebaseTracker,
            generalRepository: PreferencesStore,
            flurryManager: FlurryTracker,
            appMetricaManager: AppMetricaTracker,
            gandalf: Gandalf,
            artworkRepository: ArtworkRepository
    ): AnalyticsTracker {
        // Singleton, so every consumer in the component, including SubscriptionManager below,
        // reports through the same tracker built from these six dependencies and the App.
        return AnalyticsTracker(app, firebaseManager, generalRepository, flurryManager, appMetricaManager, gandalf, artworkRepository)
    }

    @Provides @Singleton
    fun provideApplication(): Application {
        return app
    }

    @Provides @Singleton
    fun provideAssetLoader(context: Context): ArtworkLoader {
        return ArtworkLoader(context.assets)
    }

    @Provides
    @Singleton
    fun provideDataLoader(context: Context,
                          remoteSource: RemoteDataSource,
                          repository: ArtworkRepository): ArtworksLoader {
        return ArtworksLoader(context, remoteSource, repository)
    }

    @Provides
    @Singleton
    fun provideBootstrapper(context: Context,
                            tracker: SessionTracker,
                            artRepository: ArtworkRepository,
                            advRepository: PictureRepository,
                            loader: ArtworksLoader): Bootstrapper {
        // Receives both ArtworkRepository and PictureRepository plus the ArtworksLoader built
        // above, which itself holds the same ArtworkRepository singleton.
        return Bootstrapper(context, tracker, artRepository, advRepository, loader)
    }

    @Provides @Singleton
    fun provideThemeHolder(): PopupPresenter {
        return PopupPresenter(R.style.LollipopTheme)
    }

    @Provides @Singleton
    fun provideContext(): Context {
        // Application and Context both resolve to the same App object, so injecting either one
        // gives the application context, never an activity.
        return app
    }

    @Provides @Singleton
    fun provideStorage(): ContentStorage = RealmArtworkStorage()

    @Provides @Singleton
    fun provideGdpr(context: Context): ConsentManager {
        return ConsentManager(context)
    }

    @Provides @Singleton
    fun provideGandalf(generalRepository: PreferencesStore): Gandalf {
        // Passes the app name from string resources, a bundled config file name and the client id.
        // Because the provider is a singleton, the id passed in is the one stored when Gandalf is
        // first requested.
        return Gandalf(app, app.getString(R.string.gandalf_app_name), "default-config.json", generalRepository.clientId.get())
    }

    @Provides @Singleton
    fun provideLocalStore(context: Context): ConnectivityMonitor {
        return ConnectivityMonitor(context)
    }

    @Provides @Singleton
    fun provideProgressManager(context: Context, generalRepository: PreferencesStore, adventureRepository: PictureRepository): AlarmScheduler {
        return AlarmScheduler(context, generalRepository, adventureRepository)
    }

    @Provides @Singleton
    fun provideDeviceInfo(context: Context): NotificationHelper {
        return NotificationHelper(context)
    }

    @Provides @Singleton
    fun provideTimer(): ArtworkUnlockRelay {
        return ArtworkUnlockRelay()
    }

    @Provides @Singleton
    fun providePurchaseController(generalRepository: PreferencesStore, analytics: AnalyticsTracker): SubscriptionManager {
        return SubscriptionManager(app, generalRepository, analytics)
    }

    @Provides @Singleton
    fun provideRxPreferences(context: Context): RxSharedPreferences {
        // Opens the private "general_prefs" file; TweakPreferences is the only provider in this
        // module that consumes it.
        return RxSharedPreferences.create(context.getSharedPreferences("general_prefs", Context.MODE_PRIVATE))
    }

    @Provides @Singleton
    fun provideConsentManager(tracker: SessionTracker, repository: PreferencesStore, gdpr: ConsentManager): SessionCounter {
        // Receives the singleton ConsentManager from provideGdpr and the SessionTracker from
        // provideTracker, so it shares the instances that other consumers of those types get.
        return SessionCounter(tracker, repository, gdpr)
    }

    @Provides @Singleton
    fun provideTweakPreferences(rxSharedPreferences: RxSharedPreferences): TweakPreferences {
        return TweakPreferences(rxSharedPreferences)
    }

    @Provides @Singleton
    fun provideTweakDefaults(): ShakeListener {
        return ShakeListener()
    }

    @Provides @Singleton
    fun provideTracker(): SessionTracker {
        // Like the foreground tracker, this comes from AppLifecycle; Bootstrapper and
        // SessionCounter both receive this one instance.
        return AppLifecycle.sessionTracker
    }

    companion object
}

/*
 * Dagger component for activity-level objects, built on RootComponent and ActivityModule. It
 * injects MainActivity and re-exposes bindings for FragmentComponent, which depends on this
 * component alone. Dagger lets a dependent component use only the provision methods its dependency
 * declares. That is why the root bindings that fragments need are listed here again; any binding
 * left off this list cannot be reached from fragments.
 */
package app.di

import analytics.AnalyticsTracker
import analytics.CampaignController
import app.billing3.SubscriptionManager
import app.bucket.BucketManager
import app.di2.ActivityModule
import app.network.ConnectivityMonitor
import app.repository.PictureRepository
import app.repository2.ArtworkRepository
import app.repository2.PreferencesStore
import app.share.MainRouter
import com.obnenor.advertizer.Advertizer
import com.obnenor.colorbook.common.MainActivity
import com.obnenor.colorbook.common.ads.RewardedAdController
import com.obnenor.colorbook.common.campaigns.CampaignPresenter
import com.obnenor.colorbook.common.data.storage.RemoteConfigManager
import com.obnenor.colorbook.common.utils.ArtworkUnlockRelay
import com.obnenor.colorbook.tweak.TweakPreferences
import dagger.Component
import dratelix.DrateLixManager
import navigation.ActivityNavigator
import promo.PromoCardProvider

/**
 * Root bindings are visible here only through RootComponent's getters; ActivityModule adds the
 * activity-level ones.
 */
@Component(
    dependencies = [RootComponent::class],
    modules = [ActivityModule::class]
)
/**
 * Bindings with this scope are created once for each AppComponent instance.
 */
@ActivityScope
interface AppComponent {

    fun injectMainActivity(activity: MainActivity)

    /**
     * ActivityNavigator, Advertizer, CampaignPresenter, MainRouter and RewardedAdController are
     * not offered by RootComponent, so this component's own graph must supply them.
     */
    fun getActivityNavigator(): ActivityNavigator

    fun getAdvertizer(): Advertizer

    fun getArtworkRepository(): ArtworkRepository

    fun getArtworkUnlockRelay(): ArtworkUnlockRelay

    fun getAnalyticsTracker(): AnalyticsTracker

    fun getBucketManager(): BucketManager

    fun getCampaignController(): CampaignController

    fun getCampaignPresenter(): CampaignPresenter

    fun getConnectivityMonitor(): ConnectivityMonitor

    fun getDrateLixManager(): DrateLixManager

    fun getMainRouter(): MainRouter

    fun getPictureRepository(): PictureRepository

    fun getPreferencesStore(): PreferencesStore

    fun getPromoCardProvider(): PromoCardProvider

    fun getRewardedAdController(): RewardedAdController

    /**
     * Same name and type as RootComponent's getter; it is the only getter whose name differs from
     * the type it returns.
     */
    fun getStorage(): RemoteConfigManager

    fun getSubscriptionManager(): SubscriptionManager

    fun getTweakPreferences(): TweakPreferences

}

/*
 * Builds the per-activity part of the dependency graph: objects that need the hosting activity or
 * its fragment container. Advertizer is configured from the stored client id and the activity's ad
 * unit strings. Dagger then passes it into the interstitial requester and both presenters, while
 * the router, navigator and loading switcher wrap the activity directly. None of these providers
 * is scoped, so Dagger runs each one again for every injection point that asks for its type.
 */
package app.di2

import androidx.appcompat.app.AppCompatActivity
import app.billing3.SubscriptionManager
import navigation.ActivityNavigator
import app.repository2.PreferencesStore
import app.share.MainRouter
import app.splash.SplashAdPresenter
import app.video2.FirstRunState
import analytics.AnalyticsTracker
import analytics.CampaignController
import com.obnenor.advertizer.Advertizer
import com.obnenor.colorbook.R
import com.obnenor.colorbook.common.campaigns.CampaignPresenter
import com.obnenor.colorbook.common.campaigns.RewardedVideoPresenter
import com.obnenor.colorbook.common.ui.LoadingSwitcher
import com.obnenor.colorbook.common.utils.InterstitialAdRequester
import com.obnenor.colorbook.common.utils.extensions.BuildExtensions
import com.obnenor.colorbook.tweak.TweakPreferences
import com.obnenor.gandalf.Gandalf
import dagger.Module
import dagger.Provides

@Module
class ActivityModule(private val containerId: Int, private val activity: AppCompatActivity) {

    @Provides
    fun provideAdvertizer(generalDataRepository: PreferencesStore): Advertizer {
        // Read into a local before the configuration block, so the block uses the id stored at
        // this moment rather than reading the store itself.
        val clientId: String = generalDataRepository.clientId.get()
        return Advertizer(activity.application, BuildExtensions.isDebug()) {
            appLovinUserId = clientId
            bannerAdUnitId = activity.getString(R.string.max_ad_key_banner)
            interstitialAdUnitId = activity.getString(R.string.max_ad_key_inter)
            rewardedAdUnitId = activity.getString(R.string.max_ad_key_reward)
        }
    }

    @Provides
    fun provideCampaignPresenter(router: MainRouter,
                                 advertizer: Advertizer,
                                 purchaseController: SubscriptionManager,
                                 interPresenter: SplashAdPresenter,
                                 reviewManager: FirstRunState,
                                 gandalf: Gandalf,
                                 generalRepository: PreferencesStore,
                                 gandalfAnalytics: CampaignController,
                                 rewareVideoPresenter: RewardedVideoPresenter): CampaignPresenter {

        // Depends on SplashAdPresenter, which this module also builds, so asking for a
        // CampaignPresenter also builds a router, loading switcher and interstitial requester
        // through the providers below.
        return CampaignPresenter(router, advertizer, purchaseController, interPresenter, reviewManager,
                gandalf, generalRepository, gandalfAnalytics, rewareVideoPresenter)
    }

    @Provides
    fun provideInterstitialPresenter(router: MainRouter,
                                     advertizer: Advertizer,
                                     splashView: LoadingSwitcher,
                                     analytics: AnalyticsTracker,
                                     gandalf: Gandalf,
                                     fullScreenAdHelper: InterstitialAdRequester): SplashAdPresenter {

        return SplashAdPresenter(router, advertizer, splashView, analytics, gandalf, fullScreenAdHelper)
    }

    @Provides
    fun provideActivityNavigator(): ActivityNavigator {
        return ActivityNavigator(activity)
    }

    @Provides
    fun provideRouter(): MainRouter {
        return MainRouter(containerId, activity)
    }

    @Provides
    fun provideSplashView(): LoadingSwitcher {
        return LoadingSwitcher(activity)
    }

    @Provides
    fun provideFullScreenAdHelper(advertizer: Advertizer,
                                  tweakPreferences: TweakPreferences): InterstitialAdRequester {
        return InterstitialAdRequester(advertizer, tweakPreferences)
    }

}

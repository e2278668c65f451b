/*
 * Builds an activity-level object graph from an ActivityModule and a RootComponent. The
 * constructor only wires providers. Root-level dependencies become lambdas that ask the root again
 * on every get(). Activity bindings are factory providers wrapped in DoubleCheck, so each is
 * created on its first get() and then reused for the life of this component. Only
 * injectMainActivity and the getters call get(), so nothing is built until one of them runs, and
 * the getters for root-level types forward straight to the root.
 */
package di;

import analytics.AnalyticsTracker;
import analytics.CampaignController;
import app.alerts.PopupPresenter;
import app.billing3.SubscriptionManager;
import app.bucket.BucketManager;
import app.consent.ConsentManager;
import app.di.AppComponent;
import app.di.RootComponent;
import app.di2.ActivityModule;
import app.di2.AdvertizerFactory;
import app.di2.CampaignFactory;
import app.di2.DownloaderFactory;
import app.di2.ModelFactory;
import app.di2.StorageFactory;
import app.di2.UiFactory;
import app.di2.UtilsManagerFactory;
import app.network.ConnectivityMonitor;
import app.repository.PictureRepository;
import app.repository2.ArtworkRepository;
import app.repository2.PreferencesStore;
import app.share.MainRouter;
import app.splash.SplashAdPresenter;
import app.video2.FirstRunState;
import com.obnenor.advertizer.Advertizer;
import com.obnenor.colorbook.common.BaseActivityMembersInjector;
import com.obnenor.colorbook.common.MainActivity;
import com.obnenor.colorbook.common.MainActivityMembersInjector;
import com.obnenor.colorbook.common.ads.AdsManager;
import com.obnenor.colorbook.common.ads.AdsManagerFactory;
import com.obnenor.colorbook.common.ads.AdsPresenterFactory;
import com.obnenor.colorbook.common.ads.RewardedAdController;
import com.obnenor.colorbook.common.campaigns.CampaignPresenter;
import com.obnenor.colorbook.common.campaigns.RewardedVideoPresenter;
import com.obnenor.colorbook.common.campaigns.RewardedVideoPresenterFactory;
import com.obnenor.colorbook.common.data.storage.RemoteConfigManager;
import com.obnenor.colorbook.common.ui.LoadingSwitcher;
import com.obnenor.colorbook.common.utils.ArtworkUnlockRelay;
import com.obnenor.colorbook.common.utils.InterstitialAdRequester;
import com.obnenor.colorbook.tweak.TweakPreferences;
import com.obnenor.gandalf.Gandalf;
import dagger.internal.DoubleCheck;
import dagger.internal.Preconditions;
import dratelix.DrateLixManager;
import javax.inject.Provider;
import navigation.ActivityNavigator;
import promo.PromoCardProvider;

/**
 * One activity's graph over ActivityModule, on top of the app-wide RootComponent. Every binding
 * of the activity is kept once per component, so the activity, its fragments and its presenters
 * share one router, one Advertizer and one rewarded-video flow.
 */
public final class DaggerAppComponent implements AppComponent {
  /**
   * Kept for injectMainActivity and the forwarding getters, which call the root directly instead
   * of going through the constructor's lambdas.
   */
  private final RootComponent rootComponent;
  private final Provider<MainRouter> mainRouterProvider;
  private final Provider<Advertizer> advertizerProvider;
  private final Provider<LoadingSwitcher> loadingSwitcherProvider;
  private final Provider<InterstitialAdRequester> interstitialAdRequesterProvider;
  private final Provider<SplashAdPresenter> splashAdPresenterProvider;
  private final Provider<ActivityNavigator> activityNavigatorProvider;
  private final Provider<AdsManager> adsManagerProvider;
  private final Provider<RewardedAdController> rewardedAdControllerProvider;
  private final Provider<RewardedVideoPresenter> rewardedVideoPresenterProvider;
  private final Provider<CampaignPresenter> campaignPresenterProvider;

  /**
   * Private, so it is reached only through Builder.build, which has already rejected a missing
   * module or root.
   */
  private DaggerAppComponent(ActivityModule activityModule, RootComponent root) {
    this.rootComponent = root;
    // These lambdas cache nothing: each get() calls the root again, and checkNotNullFromComponent
    // throws a NullPointerException if the root returns null.
    Provider<PreferencesStore> preferencesStore =
        () -> Preconditions.checkNotNullFromComponent(root.getPreferencesStore());
    Provider<AnalyticsTracker> analyticsTracker =
        () -> Preconditions.checkNotNullFromComponent(root.getAnalyticsTracker());
    Provider<Gandalf> gandalf = () -> Preconditions.checkNotNullFromComponent(root.getGandalf());
    Provider<TweakPreferences> tweakPreferences =
        () -> Preconditions.checkNotNullFromComponent(root.getTweakPreferences());
    Provider<CampaignController> campaignController =
        () -> Preconditions.checkNotNullFromComponent(root.getCampaignController());
    Provider<ConsentManager> consentManager =
        () -> Preconditions.checkNotNullFromComponent(root.getConsentManager());
    Provider<SubscriptionManager> subscriptionManager =
        () -> Preconditions.checkNotNullFromComponent(root.getSubscriptionManager());
    Provider<FirstRunState> firstRunState =
        () -> Preconditions.checkNotNullFromComponent(root.getFirstRunState());
    Provider<PopupPresenter> popupPresenter =
        () -> Preconditions.checkNotNullFromComponent(root.getPopupPresenter());
    Provider<ArtworkUnlockRelay> artworkUnlockRelay =
        () -> Preconditions.checkNotNullFromComponent(root.getArtworkUnlockRelay());

    // Each factory receives provider objects rather than instances, so a provider must be assigned
    // before it is passed to a later factory, which is why these assignments follow the dependency
    // order.
    mainRouterProvider = DoubleCheck.provider(StorageFactory.create(activityModule));
    // One cached Advertizer per component: the interstitial requester, the splash presenter, the
    // ads manager and the campaign presenter all receive this same provider.
    advertizerProvider = DoubleCheck.provider(AdvertizerFactory.create(activityModule, preferencesStore));
    loadingSwitcherProvider = DoubleCheck.provider(UiFactory.create(activityModule));
    interstitialAdRequesterProvider = DoubleCheck.provider(
        UtilsManagerFactory.create(activityModule, advertizerProvider, tweakPreferences));
    // Because the splash presenter receives the same cached providers that injectMainActivity
    // reads, any router or Advertizer it obtains is the instance the activity gets.
    splashAdPresenterProvider = DoubleCheck.provider(ModelFactory.create(activityModule, mainRouterProvider,
        advertizerProvider, loadingSwitcherProvider, analyticsTracker, gandalf, interstitialAdRequesterProvider));
    activityNavigatorProvider = DoubleCheck.provider(DownloaderFactory.create(activityModule));
    // The ads manager takes preferences, the campaign controller and consent through the root
    // lambdas, and the Advertizer through this component's cached provider.
    adsManagerProvider = DoubleCheck.provider(
        AdsManagerFactory.create(preferencesStore, campaignController, consentManager, advertizerProvider));
    rewardedAdControllerProvider = DoubleCheck.provider(AdsPresenterFactory.create(
        adsManagerProvider, tweakPreferences, campaignController, analyticsTracker, preferencesStore));
    // campaignPresenterProvider below receives this provider, so the campaign presenter and
    // MainActivity get the same RewardedVideoPresenter.
    rewardedVideoPresenterProvider = DoubleCheck.provider(RewardedVideoPresenterFactory.create(
        rewardedAdControllerProvider, campaignController, popupPresenter, artworkUnlockRelay));
    // Assigned last because it depends on the splash and rewarded-video providers; its first get()
    // can trigger construction of much of the activity graph.
    campaignPresenterProvider = DoubleCheck.provider(CampaignFactory.create(activityModule, mainRouterProvider,
        advertizerProvider, subscriptionManager, splashAdPresenterProvider, firstRunState, gandalf,
        preferencesStore, campaignController, rewardedVideoPresenterProvider));
  }

  /**
   * Returns an empty builder; activityModule and rootComponent must both be set before build.
   */
  public static Builder builder() {
    return new Builder();
  }

  /**
   * Activity-scoped values come from the cached providers, and root-level ones come straight from
   * rootComponent on each injection.
   */
  @Override
  public void injectMainActivity(MainActivity activity) {
    // The router set here is the one getMainRouter returns and the one the splash and campaign
    // presenters were given.
    BaseActivityMembersInjector.injectRouter(activity, mainRouterProvider.get());
    BaseActivityMembersInjector.injectShaker(activity, rootComponent.getShakeListener());
    MainActivityMembersInjector.injectGeneralRepository(activity, rootComponent.getPreferencesStore());
    MainActivityMembersInjector.injectPurchaseController(activity, rootComponent.getSubscriptionManager());
    MainActivityMembersInjector.injectNotificationsScheduler(activity, rootComponent.getAlarmScheduler());
    MainActivityMembersInjector.injectForegroundManager(activity, rootComponent.getForegroundTracker());
    MainActivityMembersInjector.injectNetworkManager(activity, rootComponent.getConnectivityMonitor());
    MainActivityMembersInjector.injectAnalytics(activity, rootComponent.getAnalyticsTracker());
    MainActivityMembersInjector.injectFirebaseConfig(activity, rootComponent.getStorage());
    MainActivityMembersInjector.injectGdpr(activity, rootComponent.getConsentManager());
    MainActivityMembersInjector.injectGandalf(activity, rootComponent.getGandalf());
    MainActivityMembersInjector.injectSessionCounter(activity, rootComponent.getSessionCounter());
    MainActivityMembersInjector.injectSessionTracker(activity, rootComponent.getSessionTracker());
    // The first injection builds each of these cached objects; a second injection through the same
    // component reuses them.
    MainActivityMembersInjector.injectAdvertizer(activity, advertizerProvider.get());
    MainActivityMembersInjector.injectAdsManager(activity, adsManagerProvider.get());
    MainActivityMembersInjector.injectRewardedVideoPresenter(activity, rewardedVideoPresenterProvider.get());
    // Runs last; its get() may build the splash presenter, the rewarded-video presenter and their
    // dependencies if the earlier lines have not already done so.
    MainActivityMembersInjector.injectCampaignsPresenter(activity, campaignPresenterProvider.get());
  }

  @Override
  public ActivityNavigator getActivityNavigator() {
    // Cached per component like the other activity bindings, and built from the ActivityModule
    // alone.
    return activityNavigatorProvider.get();
  }

  @Override
  public Advertizer getAdvertizer() {
    return advertizerProvider.get();
  }

  @Override
  public ArtworkRepository getArtworkRepository() {
    // Forwarded to the root on each call; this component keeps no copy.
    return rootComponent.getArtworkRepository();
  }

  @Override
  public ArtworkUnlockRelay getArtworkUnlockRelay() {
    return rootComponent.getArtworkUnlockRelay();
  }

  @Override
  public AnalyticsTracker getAnalyticsTracker() {
    return rootComponent.getAnalyticsTracker();
  }

  @Override
  public BucketManager getBucketManager() {
    return rootComponent.getBucketManager();
  }

  @Override
  public CampaignController getCampaignController() {
    return rootComponent.getCampaignController();
  }

  @Override
  public CampaignPresenter getCampaignPresenter() {
    return campaignPresenterProvider.get();
  }

  @Override
  public ConnectivityMonitor getConnectivityMonitor() {
    return rootComponent.getConnectivityMonitor();
  }

  @Override
  public DrateLixManager getDrateLixManager() {
    return rootComponent.getDrateLixManager();
  }

  @Override
  public MainRouter getMainRouter() {
    return mainRouterProvider.get();
  }

  @Override
  public PictureRepository getPictureRepository() {
    return rootComponent.getPictureRepository();
  }

  @Override
  public PreferencesStore getPreferencesStore() {
    return rootComponent.getPreferencesStore();
  }

  @Override
  public PromoCardProvider getPromoCardProvider() {
    return rootComponent.getPromoCardProvider();
  }

  @Override
  public RewardedAdController getRewardedAdController() {
    // The same cached controller the rewarded-video presenter was built with.
    return rewardedAdControllerProvider.get();
  }

  @Override
  public RemoteConfigManager getStorage() {
    return rootComponent.getStorage();
  }

  @Override
  public SubscriptionManager getSubscriptionManager() {
    return rootComponent.getSubscriptionManager();
  }

  @Override
  public TweakPreferences getTweakPreferences() {
    return rootComponent.getTweakPreferences();
  }

  /**
   * Collects the two required inputs. Each setter rejects null at once through checkNotNull, and
   * calling a setter twice keeps the last value.
   */
  public static final class Builder {
    private ActivityModule activityModule;
    private RootComponent rootComponent;

    private Builder() {
    }

    public Builder activityModule(ActivityModule activityModule) {
      this.activityModule = Preconditions.checkNotNull(activityModule);
      return this;
    }

    public Builder rootComponent(RootComponent rootComponent) {
      this.rootComponent = Preconditions.checkNotNull(rootComponent);
      return this;
    }

    /**
     * Each build returns a new component, so two builds hold separate activity-scoped instances.
     */
    public AppComponent build() {
      // Throws IllegalStateException if either input was never set.
      Preconditions.checkBuilderRequirement(activityModule, ActivityModule.class);
      Preconditions.checkBuilderRequirement(rootComponent, RootComponent.class);
      return new DaggerAppComponent(activityModule, rootComponent);
    }
  }
}

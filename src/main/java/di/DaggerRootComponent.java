/*
 * Builds the app-wide object graph from an AppModule and a NetworkModule. The constructor assigns
 * one provider per binding in dependency order, and most are wrapped in DoubleCheck. For those,
 * the first get() builds the object, pulling in its dependencies through their own providers, and
 * every later get() returns the same object. injectApp fills the App's fields, and the getters
 * expose the rest to callers of RootComponent such as the activity component.
 */
package di;

import analytics.AnalyticsTracker;
import analytics.AppMetricaTracker;
import analytics.CampaignController;
import analytics.FirebaseTracker;
import analytics.FlurryTracker;
import android.app.Application;
import android.content.Context;
import app.alerts.PopupPresenter;
import app.billing3.SubscriptionManager;
import app.bucket.BucketManager;
import app.consent.ConsentManager;
import app.di.RootComponent;
import app.di2.ApiServiceFactory;
import app.di2.AppModule;
import app.di2.ApplicationFactory;
import app.di2.BootstrapFactory;
import app.di2.ConfigStoreFactory;
import app.di2.ContextFactory;
import app.di2.DataStorageFactory;
import app.di2.DatabaseFactory;
import app.di2.DeviceInfoFactory;
import app.di2.GandalfFactory;
import app.di2.HttpClientFactory;
import app.di2.LoggerFactory;
import app.di2.NetworkModule;
import app.di2.PreferenceStoreFactory;
import app.di2.RepositoryFactory;
import app.di2.RetrofitFactory;
import app.di2.SchedulerFactory;
import app.di2.ServiceManagerFactory;
import app.di2.SessionFactory;
import app.di2.SettingsFactory;
import app.di2.SyncFactory;
import app.di2.TrackerFactory;
import app.di2.TweakConfigFactory;
import app.di2.TweakSettingsFactory;
import app.di2.UtilsFactory;
import app.lifecycle2.ForegroundTracker;
import app.lifecycle2.SessionTracker;
import app.network.ConnectivityMonitor;
import app.notifications.AlarmScheduler;
import app.notifications.NotificationHelper;
import app.repository.PictureRepository;
import app.repository2.ArtworkRepository;
import app.repository2.PreferencesStore;
import app.video2.FirstRunState;
import artwork.ArtworkLoader;
import artwork.sync.ArtworksLoader;
import artwork.sync.RemoteDataSource;
import com.f2prateek.rx.preferences2.RxSharedPreferences;
import com.obnenor.colorbook.App;
import com.obnenor.colorbook.common.bootstrap.Bootstrapper;
import com.obnenor.colorbook.common.data.storage.ContentStorage;
import com.obnenor.colorbook.common.data.storage.FirebaseConfigFactory;
import com.obnenor.colorbook.common.data.storage.RemoteConfigManager;
import com.obnenor.colorbook.common.utils.ArtworkUnlockRelay;
import com.obnenor.colorbook.common.utils.SessionCounter;
import com.obnenor.colorbook.tweak.ShakeListener;
import com.obnenor.colorbook.tweak.TweakPreferences;
import com.obnenor.gandalf.Gandalf;
import dagger.internal.DoubleCheck;
import dagger.internal.Preconditions;
import dratelix.DrateLixManager;
import javax.inject.Provider;
import okhttp3.OkHttpClient;
import promo.PromoCardProvider;
import retrofit2.Retrofit;

/**
 * The app-wide graph over AppModule and NetworkModule, written the way Dagger writes a component:
 * every binding is @Singleton, so each provider is wrapped once and hands out one instance.
 */
public final class DaggerRootComponent implements RootComponent {
  /**
   * Each field holds the only provider for its type; the getters and injectApp read from these and
   * never from the modules directly.
   */
  private final Provider<Application> applicationProvider;
  private final Provider<Context> contextProvider;
  private final Provider<SessionTracker> sessionTrackerProvider;
  private final Provider<ForegroundTracker> foregroundTrackerProvider;
  private final Provider<RemoteConfigManager> remoteConfigManagerProvider;
  private final Provider<RxSharedPreferences> rxSharedPreferencesProvider;
  private final Provider<PreferencesStore> preferencesStoreProvider;
  private final Provider<ContentStorage> contentStorageProvider;
  private final Provider<ArtworkLoader> artworkLoaderProvider;
  private final Provider<ArtworkRepository> artworkRepositoryProvider;
  private final Provider<PictureRepository> pictureRepositoryProvider;
  private final Provider<OkHttpClient> okHttpClientProvider;
  private final Provider<Retrofit> retrofitProvider;
  private final Provider<RemoteDataSource> remoteDataSourceProvider;
  private final Provider<ArtworksLoader> artworksLoaderProvider;
  private final Provider<Bootstrapper> bootstrapperProvider;
  private final Provider<ConsentManager> consentManagerProvider;
  private final Provider<Gandalf> gandalfProvider;
  private final Provider<FirebaseTracker> firebaseTrackerProvider;
  private final Provider<FlurryTracker> flurryTrackerProvider;
  private final Provider<AppMetricaTracker> appMetricaTrackerProvider;
  private final Provider<AnalyticsTracker> analyticsTrackerProvider;
  private final Provider<SubscriptionManager> subscriptionManagerProvider;
  private final Provider<TweakPreferences> tweakPreferencesProvider;
  private final Provider<PopupPresenter> popupPresenterProvider;
  private final Provider<ConnectivityMonitor> connectivityMonitorProvider;
  private final Provider<AlarmScheduler> alarmSchedulerProvider;
  private final Provider<NotificationHelper> notificationHelperProvider;
  private final Provider<ArtworkUnlockRelay> artworkUnlockRelayProvider;
  private final Provider<SessionCounter> sessionCounterProvider;
  private final Provider<ShakeListener> shakeListenerProvider;
  private final Provider<FirstRunState> firstRunStateProvider;
  private final Provider<CampaignController> campaignControllerProvider;
  private final Provider<DrateLixManager> drateLixManagerProvider;
  private final Provider<BucketManager> bucketManagerProvider;
  private final Provider<PromoCardProvider> promoCardProvider;

  /**
   * Assignment order matters: the factory create calls receive provider objects, so every provider
   * passed along must be assigned earlier in this constructor.
   */
  private DaggerRootComponent(AppModule appModule, NetworkModule networkModule) {
    applicationProvider = DoubleCheck.provider(ApplicationFactory.create(appModule));
    contextProvider = DoubleCheck.provider(ContextFactory.create(appModule));
    // sessionTrackerProvider comes from ConfigStoreFactory and is reused by the remote-config
    // manager, the bootstrapper and the session counter.
    sessionTrackerProvider = DoubleCheck.provider(ConfigStoreFactory.create(appModule));
    foregroundTrackerProvider = DoubleCheck.provider(SettingsFactory.create(appModule));
    // The remote-config manager is built from the session-tracker provider. The preferences store,
    // the picture repository, DrateLixManager and the promo card provider all share this one
    // instance.
    remoteConfigManagerProvider = DoubleCheck.provider(FirebaseConfigFactory.create(sessionTrackerProvider));
    // If provideRxPreferences returns null, checkNotNullFromProvides throws a NullPointerException
    // on the first get(). The cached instance is shared by the preferences store, the tweak
    // preferences and DrateLixManager.
    rxSharedPreferencesProvider = DoubleCheck.provider(
        () -> Preconditions.checkNotNullFromProvides(appModule.provideRxPreferences(contextProvider.get())));
    // The lambda reads the two fields when get() runs, so it first builds the shared preferences
    // and the remote config if they do not exist yet.
    preferencesStoreProvider = DoubleCheck.provider(
        () -> new PreferencesStore(rxSharedPreferencesProvider.get(), remoteConfigManagerProvider.get()));
    contentStorageProvider = DoubleCheck.provider(DataStorageFactory.create(appModule));
    artworkLoaderProvider = DoubleCheck.provider(DatabaseFactory.create(appModule, contextProvider));
    // ArtworkRepository and PictureRepository share one ContentStorage instance.
    artworkRepositoryProvider = DoubleCheck.provider(
        () -> new ArtworkRepository(contentStorageProvider.get(), artworkLoaderProvider.get()));
    pictureRepositoryProvider = DoubleCheck.provider(
        () -> new PictureRepository(contentStorageProvider.get(), remoteConfigManagerProvider.get()));
    // Each of these three providers receives the previous one's cached provider, so any client the
    // Retrofit factory obtains is the single cached OkHttpClient.
    okHttpClientProvider = DoubleCheck.provider(HttpClientFactory.create(networkModule));
    retrofitProvider = DoubleCheck.provider(RetrofitFactory.create(networkModule, okHttpClientProvider));
    remoteDataSourceProvider = DoubleCheck.provider(ApiServiceFactory.create(networkModule, retrofitProvider));
    // The artworks loader combines the network data source with the artwork repository, and the
    // bootstrapper below receives it.
    artworksLoaderProvider = DoubleCheck.provider(ServiceManagerFactory.create(
        appModule, contextProvider, remoteDataSourceProvider, artworkRepositoryProvider));
    // The bootstrapper depends on both repositories and the artworks loader, so its first get() in
    // injectApp can build much of the content graph.
    bootstrapperProvider = DoubleCheck.provider(BootstrapFactory.create(appModule, contextProvider,
        sessionTrackerProvider, artworkRepositoryProvider, pictureRepositoryProvider, artworksLoaderProvider));
    // The consent manager comes from PreferenceStoreFactory; the three trackers and the session
    // counter read it through this one cached provider.
    consentManagerProvider = DoubleCheck.provider(PreferenceStoreFactory.create(appModule, contextProvider));
    gandalfProvider = DoubleCheck.provider(GandalfFactory.create(appModule, preferencesStoreProvider));
    // Not wrapped in DoubleCheck, so each get() constructs a new FirebaseTracker; it still reuses
    // the single cached application and consent manager.
    firebaseTrackerProvider = () -> new FirebaseTracker(applicationProvider.get(), consentManagerProvider.get());
    // Unlike the Firebase tracker, FlurryTracker and AppMetricaTracker are cached, with one
    // instance each.
    flurryTrackerProvider = DoubleCheck.provider(
        () -> new FlurryTracker(consentManagerProvider.get(), contextProvider.get()));
    appMetricaTrackerProvider = DoubleCheck.provider(() -> new AppMetricaTracker(
        consentManagerProvider.get(), applicationProvider.get(), preferencesStoreProvider.get()));
    // The analytics tracker receives the three tracker providers plus preferences, Gandalf and the
    // artwork repository. Once cached, it is the instance the subscription manager and both
    // components get.
    analyticsTrackerProvider = DoubleCheck.provider(RepositoryFactory.create(appModule, firebaseTrackerProvider,
        preferencesStoreProvider, flurryTrackerProvider, appMetricaTrackerProvider, gandalfProvider,
        artworkRepositoryProvider));
    // Depends on the analytics tracker, so the first subscription-manager get() can construct the
    // tracker chain.
    subscriptionManagerProvider = DoubleCheck.provider(
        SyncFactory.create(appModule, preferencesStoreProvider, analyticsTrackerProvider));
    // Tweak preferences read from the same RxSharedPreferences instance as the preferences store.
    tweakPreferencesProvider = DoubleCheck.provider(TweakConfigFactory.create(appModule, rxSharedPreferencesProvider));
    popupPresenterProvider = DoubleCheck.provider(SchedulerFactory.create(appModule));
    connectivityMonitorProvider = DoubleCheck.provider(DeviceInfoFactory.create(appModule, contextProvider));
    alarmSchedulerProvider = DoubleCheck.provider(
        SessionFactory.create(appModule, contextProvider, preferencesStoreProvider, pictureRepositoryProvider));
    notificationHelperProvider = DoubleCheck.provider(TrackerFactory.create(appModule, contextProvider));
    artworkUnlockRelayProvider = DoubleCheck.provider(LoggerFactory.create(appModule));
    // The session counter combines the session tracker, the preferences store and the consent
    // manager, the same cached instances the other bindings use.
    sessionCounterProvider = DoubleCheck.provider(UtilsFactory.create(
        appModule, sessionTrackerProvider, preferencesStoreProvider, consentManagerProvider));
    shakeListenerProvider = DoubleCheck.provider(TweakSettingsFactory.create(appModule));
    // FirstRunState, CampaignController, DrateLixManager, BucketManager and PromoCardProvider are
    // built directly by lambdas, which read their dependencies' providers at the first get().
    firstRunStateProvider = DoubleCheck.provider(() -> new FirstRunState(preferencesStoreProvider.get()));
    campaignControllerProvider = DoubleCheck.provider(() -> new CampaignController(gandalfProvider.get()));
    drateLixManagerProvider = DoubleCheck.provider(() -> new DrateLixManager(
        rxSharedPreferencesProvider.get(), remoteConfigManagerProvider.get(), artworkRepositoryProvider.get()));
    // BucketManager pulls in the subscription manager, and through it the analytics chain, on its
    // first get().
    bucketManagerProvider = DoubleCheck.provider(
        () -> new BucketManager(preferencesStoreProvider.get(), subscriptionManagerProvider.get()));
    // Assigned last because it depends on six earlier bindings, including DrateLixManager and the
    // subscription manager.
    promoCardProvider = DoubleCheck.provider(() -> new PromoCardProvider(contextProvider.get(),
        remoteConfigManagerProvider.get(), subscriptionManagerProvider.get(), drateLixManagerProvider.get(),
        pictureRepositoryProvider.get(), connectivityMonitorProvider.get()));
  }

  /**
   * Returns an empty builder; appModule must be set, while networkModule may be left out.
   */
  public static Builder builder() {
    return new Builder();
  }

  @Override
  public void injectApp(App app) {
    // Field order decides construction order: the bootstrapper's get() runs first, and any
    // dependency it causes to be built is returned from the cache to the following lines.
    app.bootstrapper = bootstrapperProvider.get();
    app.sessionTracker = sessionTrackerProvider.get();
    app.remoteConfig = remoteConfigManagerProvider.get();
    app.featureFlags = preferencesStoreProvider.get();
    app.purchaseController = subscriptionManagerProvider.get();
    app.gandalf = gandalfProvider.get();
    // gdpr receives the same ConsentManager that getConsentManager returns and that the trackers
    // were given.
    app.gdpr = consentManagerProvider.get();
    app.tweakManager = tweakPreferencesProvider.get();
  }

  /**
   * Each getter returns the cached instance, building it and its dependencies on the first call.
   */
  @Override
  public AlarmScheduler getAlarmScheduler() {
    return alarmSchedulerProvider.get();
  }

  @Override
  public ConsentManager getConsentManager() {
    return consentManagerProvider.get();
  }

  @Override
  public FirstRunState getFirstRunState() {
    return firstRunStateProvider.get();
  }

  @Override
  public ForegroundTracker getForegroundTracker() {
    return foregroundTrackerProvider.get();
  }

  @Override
  public Gandalf getGandalf() {
    return gandalfProvider.get();
  }

  @Override
  public NotificationHelper getNotificationHelper() {
    return notificationHelperProvider.get();
  }

  @Override
  public PopupPresenter getPopupPresenter() {
    return popupPresenterProvider.get();
  }

  @Override
  public SessionCounter getSessionCounter() {
    return sessionCounterProvider.get();
  }

  @Override
  public SessionTracker getSessionTracker() {
    return sessionTrackerProvider.get();
  }

  @Override
  public ShakeListener getShakeListener() {
    return shakeListenerProvider.get();
  }

  @Override
  public AnalyticsTracker getAnalyticsTracker() {
    return analyticsTrackerProvider.get();
  }

  @Override
  public ArtworkRepository getArtworkRepository() {
    return artworkRepositoryProvider.get();
  }

  @Override
  public ArtworkUnlockRelay getArtworkUnlockRelay() {
    return artworkUnlockRelayProvider.get();
  }

  @Override
  public BucketManager getBucketManager() {
    return bucketManagerProvider.get();
  }

  @Override
  public CampaignController getCampaignController() {
    return campaignControllerProvider.get();
  }

  @Override
  public ConnectivityMonitor getConnectivityMonitor() {
    return connectivityMonitorProvider.get();
  }

  @Override
  public DrateLixManager getDrateLixManager() {
    return drateLixManagerProvider.get();
  }

  @Override
  public PictureRepository getPictureRepository() {
    return pictureRepositoryProvider.get();
  }

  @Override
  public PreferencesStore getPreferencesStore() {
    return preferencesStoreProvider.get();
  }

  @Override
  public PromoCardProvider getPromoCardProvider() {
    return promoCardProvider.get();
  }

  @Override
  public RemoteConfigManager getStorage() {
    // MainActivity's injectFirebaseConfig call receives this RemoteConfigManager through the
    // activity component.
    return remoteConfigManagerProvider.get();
  }

  @Override
  public SubscriptionManager getSubscriptionManager() {
    return subscriptionManagerProvider.get();
  }

  @Override
  public TweakPreferences getTweakPreferences() {
    return tweakPreferencesProvider.get();
  }

  /**
   * Holds the modules until build; the setters reject null at once through checkNotNull.
   */
  public static final class Builder {
    private AppModule appModule;
    private NetworkModule networkModule;

    private Builder() {
    }

    public Builder appModule(AppModule appModule) {
      this.appModule = Preconditions.checkNotNull(appModule);
      return this;
    }

    public Builder networkModule(NetworkModule networkModule) {
      this.networkModule = Preconditions.checkNotNull(networkModule);
      return this;
    }

    public RootComponent build() {
      // Throws IllegalStateException when appModule was never set.
      Preconditions.checkBuilderRequirement(appModule, AppModule.class);
      // networkModule is optional: if none was set, a default NetworkModule is created here.
      if (networkModule == null) {
        networkModule = new NetworkModule();
      }
      // Each build call returns a new component with its own instances, so two built components do
      // not share objects.
      return new DaggerRootComponent(appModule, networkModule);
    }
  }
}

/*
 * Supplies the coloring-book fragments and dialogs with presenters and services taken from an
 * AppComponent. Each public inject method passes the instance to a populate method for that
 * fragment or dialog. That method calls a provide method, which fetches the constructor arguments
 * from the AppComponent, builds the presenter through its factory, and hands it to a populate
 * method for the presenter, which sets the main router. The only state is the AppComponent, set
 * once through FragmentComponentBuilder. Nothing is cached, so every injection goes back to the
 * factories and to the AppComponent getters.
 */
package app.di;

import static dagger.internal.Preconditions.checkBuilderRequirement;
import static dagger.internal.Preconditions.checkNotNull;

import com.obnenor.colorbook.adventures.ui.AdventureGalleryFragment;
import com.obnenor.colorbook.adventures.ui.AdventureGalleryMembersInjector;
import com.obnenor.colorbook.adventures.ui.AdventureGalleryPresenter;
import com.obnenor.colorbook.adventures.ui.AdventureGalleryPresenterFactory;
import com.obnenor.colorbook.art.dialog.reward.RewardBucketToolDialog;
import com.obnenor.colorbook.art.dialog.reward.RewardBucketToolDialogMembersInjector;
import com.obnenor.colorbook.art.dialog.reward.RewardBucketToolPresenterFactory;
import com.obnenor.colorbook.art.dialog.reward.RewardBucketToolPresenterImpl;
import com.obnenor.colorbook.art.ui.ArtworkPresenter;
import com.obnenor.colorbook.art.ui.ArtworkSceneFragment;
import com.obnenor.colorbook.art.ui.ArtworkSceneFragmentMembersInjector;
import com.obnenor.colorbook.art.ui.ArtworkScenePresenterFactory;
import com.obnenor.colorbook.common.campaigns.ads.dialog.InterstitialLoadingDialog;
import com.obnenor.colorbook.common.campaigns.ads.dialog.InterstitialLoadingDialogMembersInjector;
import com.obnenor.colorbook.common.campaigns.ads.dialog.InterstitialLoadingPresenterFactory;
import com.obnenor.colorbook.common.campaigns.ads.dialog.InterstitialPresenter;
import com.obnenor.colorbook.common.ui.BasePresenter;
import com.obnenor.colorbook.common.ui.BasePresenterFactory;
import com.obnenor.colorbook.common.ui.BasePresenterMembersInjector;
import com.obnenor.colorbook.common.ui.BaseView;
import com.obnenor.colorbook.common.ui.BottomBarFragment;
import com.obnenor.colorbook.common.ui.BottomBarFragmentMembersInjector;
import com.obnenor.colorbook.common.ui.BottomBarPresenter;
import com.obnenor.colorbook.common.ui.BottomBarPresenterFactory;
import com.obnenor.colorbook.common.ui.dialog.SimplePromptDialog;
import com.obnenor.colorbook.common.ui.dialog.SimplePromptDialogMembersInjector;
import com.obnenor.colorbook.common.ui.dialog.reward.LoadRewardedVideoDialog;
import com.obnenor.colorbook.common.ui.dialog.reward.LoadRewardedVideoDialogMembersInjector;
import com.obnenor.colorbook.common.ui.dialog.reward.LoadRewardedVideoPresenter;
import com.obnenor.colorbook.common.ui.dialog.reward.LoadRewardedVideoPresenterFactory;
import com.obnenor.colorbook.gallery.images.ui.GalleryArtworksFragment;
import com.obnenor.colorbook.gallery.images.ui.GalleryArtworksFragmentMembersInjector;
import com.obnenor.colorbook.gallery.images.ui.GalleryArtworksPresenter;
import com.obnenor.colorbook.gallery.images.ui.GalleryArtworksPresenterFactory;
import com.obnenor.colorbook.gallery.main.ui.GalleryFragment;
import com.obnenor.colorbook.gallery.main.ui.GalleryFragmentMembersInjector;
import com.obnenor.colorbook.gallery.main.ui.GalleryPresenter;
import com.obnenor.colorbook.gallery.main.ui.GalleryPresenterFactory;
import com.obnenor.colorbook.gallery.promo.adventure.AdventureCardFragment;
import com.obnenor.colorbook.gallery.promo.adventure.AdventureCardMembersInjector;
import com.obnenor.colorbook.gallery.promo.advertising.AppAdvertisingCardFragment;
import com.obnenor.colorbook.gallery.promo.advertising.AppAdvertisingCardMembersInjector;
import com.obnenor.colorbook.gallery.promo.internet.NoInternetCardFragment;
import com.obnenor.colorbook.gallery.promo.internet.NoInternetCardMembersInjector;
import com.obnenor.colorbook.gallery.promo.main.PromoCardsFragment;
import com.obnenor.colorbook.gallery.promo.main.PromoCardsFragmentMembersInjector;
import com.obnenor.colorbook.gallery.promo.main.PromoCardsPresenter;
import com.obnenor.colorbook.gallery.promo.main.PromoCardsPresenterFactory;
import com.obnenor.colorbook.gallery.promo.picture.DrateLixCardFragment;
import com.obnenor.colorbook.gallery.promo.picture.DrateLixCardMembersInjector;
import com.obnenor.colorbook.gallery.promo.picture.DrateLixPresenter;
import com.obnenor.colorbook.gallery.promo.picture.DrateLixPresenterFactory;
import com.obnenor.colorbook.myartworks.MyArtworksFragment;
import com.obnenor.colorbook.myartworks.MyArtworksFragmentMembersInjector;
import com.obnenor.colorbook.myartworks.MyArtworksPresenter;
import com.obnenor.colorbook.myartworks.MyArtworksPresenterFactory;
import com.obnenor.colorbook.share.ui.ShareFragment;
import com.obnenor.colorbook.share.ui.ShareFragmentMembersInjector;
import com.obnenor.colorbook.share.ui.MovieSharePresenter;
import com.obnenor.colorbook.share.ui.MovieSharePresenterFactory;
import com.obnenor.colorbook.tweak.TweakFragment;
import com.obnenor.colorbook.tweak.TweakFragmentMembersInjector;
import com.obnenor.colorbook.tweak.TweakPresenter;
import com.obnenor.colorbook.tweak.TweakPresenterFactory;

/**
 * Implements FragmentComponent with one inject method per screen type. Every one returns nothing
 * and works only by changing the instance it is given.
 */
public final class FragmentInjectorComponent implements FragmentComponent {
  /**
   * The single upstream source of every repository, manager and router used below. It is never
   * reassigned, but its getters are called again on each injection, so what gets injected is
   * whatever they return at that moment.
   */
  private final AppComponent dependencies;

  /**
   * Private, so instances come only from FragmentComponentBuilder.build, which has already
   * rejected a missing AppComponent; this constructor does no null check of its own.
   */
  private FragmentInjectorComponent(AppComponent cBuilder) {
    this.dependencies = cBuilder;
  }

  /**
   * Returns an empty builder; setDependencies must be called before build, or build fails.
   */
  public static FragmentComponentBuilder builder() {
    return new FragmentComponentBuilder();
  }

  /**
   * Used by DrateLixCardFragment. The router is added by populateDrateLixPresenter only
   * after the factory returns, so the presenter's construction cannot rely on it. The same
   * build-then-inject-router order holds for every provide* method below.
   */
  private DrateLixPresenter provideDrateLixPresenter() {
    return populateDrateLixPresenter(
        DrateLixPresenterFactory.create(
            checkNotNull(dependencies.getArtworkRepository()))
        );
  }

  /**
   * The presenter is fully built, router included, before it is stored on the fragment, so the
   * fragment never receives a presenter that has no router yet; every populate method for a
   * fragment or dialog follows this order.
   */
  private GalleryArtworksFragment populateGalleryArtworksFragment(
      GalleryArtworksFragment instance) {
    GalleryArtworksFragmentMembersInjector.injectPresenter(
        instance, provideGalleryArtworksPresenter());

    // The returned instance is the same object that was passed in; the inject overrides ignore it.
    return instance;
  }

  private AppAdvertisingCardFragment populateAppAdvertisingCardFragment(
      AppAdvertisingCardFragment instance) {
    // AppAdvertisingCardFragment, NoInternetCardFragment, SimplePromptDialog and
    // AdventureCardFragment all use the argument-free common presenter, but each calls
    // provideCommonPresenter on its own, and no field here holds a shared presenter.
    AppAdvertisingCardMembersInjector.injectPresenter(
        instance, provideCommonPresenter());

    return instance;
  }

  private RewardBucketToolDialog populateRewardBucketToolDialog(RewardBucketToolDialog instance) {
    RewardBucketToolDialogMembersInjector.injectPresenter(
        instance, provideRewardBucketPresenter());

    return instance;
  }

  private ShareFragment populateShareFragment(ShareFragment instance) {
    ShareFragmentMembersInjector.injectPresenter(
        instance, provideSharePresenter());

    return instance;
  }

  private GalleryFragment populateGalleryFragment(GalleryFragment instance) {
    GalleryFragmentMembersInjector.injectPresenter(
        instance, provideGalleryPresenter());

    return instance;
  }

  private ArtworkSceneFragment populateArtworkSceneFragment(ArtworkSceneFragment instance) {
    // ArtworkSceneFragment is the only target here that receives more than a presenter. The
    // presenter is set first, so if a later getter returns null and checkNotNull throws
    // NullPointerException, the fragment is left with its presenter set and the other two members
    // unset.
    ArtworkSceneFragmentMembersInjector.injectPresenter(
        instance, provideArtworkPresenter());
    // The value stored here comes from getBucketManager, the same getter
    // provideRewardBucketPresenter passes to its factory.
    ArtworkSceneFragmentMembersInjector.injectBucketToolRepository(
        instance,
        checkNotNull(dependencies.getBucketManager()));
    // The Advertizer also reaches this screen's presenter, because provideArtworkPresenter passes
    // it to its factory.
    ArtworkSceneFragmentMembersInjector.injectAdvertizer(
        instance, checkNotNull(dependencies.getAdvertizer()));

    return instance;
  }

  private InterstitialLoadingDialog populateInterstitialLoadingDialog(
      InterstitialLoadingDialog instance) {
    // The interstitial dialog's presenter is built from the analytics tracker alone, plus the
    // router set afterwards.
    InterstitialLoadingDialogMembersInjector.injectPresenter(
        instance, provideInterstitialPresenter());

    return instance;
  }

  private NoInternetCardFragment populateNoInternetCardFragment(NoInternetCardFragment instance) {
    NoInternetCardMembersInjector.injectPresenter(
        instance, provideCommonPresenter());

    return instance;
  }

  private PromoCardsFragment populatePromoCardsFragment(PromoCardsFragment instance) {
    PromoCardsFragmentMembersInjector.injectPresenter(
        instance, providePromoCardsPresenter());

    return instance;
  }

  private TweakFragment populateTweakFragment(TweakFragment instance) {
    TweakFragmentMembersInjector.injectPresenter(
        instance, provideTweakPresenter());

    return instance;
  }

  private LoadRewardedVideoDialog populateLoadRewardedVideoDialog(LoadRewardedVideoDialog instance) {
    LoadRewardedVideoDialogMembersInjector.injectPresenter(
        instance, provideRewardedVideoPresenter());

    return instance;
  }

  private LoadRewardedVideoPresenter populateLoadRewardedVideoPresenter(
      LoadRewardedVideoPresenter instance) {
    // Every presenter type in this class gets its router through
    // BasePresenterMembersInjector.injectRouter, always from getMainRouter, so changing the router
    // source in one place leaves the others unchanged.
    BasePresenterMembersInjector.injectRouter(
        instance,
        checkNotNull(dependencies.getMainRouter()));

    return instance;
  }

  private com.obnenor.colorbook.common.ui.dialog.SimplePromptDialog populateSimplePromptDialog(
    SimplePromptDialog instance) {
    SimplePromptDialogMembersInjector.injectPresenter(
        instance, provideCommonPresenter());

    return instance;
  }

  private MyArtworksFragment populateMyArtworksFragment(MyArtworksFragment instance) {
    MyArtworksFragmentMembersInjector.injectPresenter(
        instance, provideMyArtworksPresenter());

    return instance;
  }

  private AdventureGalleryPresenter populateAdventurePresenter(
      AdventureGalleryPresenter instance) {
    BasePresenterMembersInjector.injectRouter(
        instance,
        checkNotNull(dependencies.getMainRouter()));

    return instance;
  }

  private AdventureGalleryFragment populateAdventureGalleryFragment(
      AdventureGalleryFragment instance) {
    AdventureGalleryMembersInjector.injectPresenter(
        instance, provideAdventurePresenter());

    return instance;
  }

  private InterstitialPresenter populateInterstitialPresenter(InterstitialPresenter instance) {
    BasePresenterMembersInjector.injectRouter(
        instance,
        checkNotNull(dependencies.getMainRouter()));

    return instance;
  }

  /**
   * Fills the plain BasePresenter<BaseView>. BasePresenterFactory.create takes no arguments, so
   * the router set here is the only thing the common presenter is given.
   */
  private BasePresenter<BaseView> populateCommonPresenter(BasePresenter<BaseView> instance) {
    BasePresenterMembersInjector.injectRouter(
        instance,
        checkNotNull(dependencies.getMainRouter()));

    return instance;
  }

  private ArtworkPresenter populateArtworkPresenter(ArtworkPresenter instance) {
    BasePresenterMembersInjector.injectRouter(
        instance,
        checkNotNull(dependencies.getMainRouter()));

    return instance;
  }

  private GalleryArtworksPresenter populateGalleryArtworksPresenter(
      GalleryArtworksPresenter instance) {
    BasePresenterMembersInjector.injectRouter(
        instance,
        checkNotNull(dependencies.getMainRouter()));

    return instance;
  }

  private TweakPresenter populateTweakPresenter(TweakPresenter instance) {
    BasePresenterMembersInjector.injectRouter(
        instance,
        checkNotNull(dependencies.getMainRouter()));

    return instance;
  }

  private DrateLixPresenter populateDrateLixPresenter(DrateLixPresenter instance) {
    BasePresenterMembersInjector.injectRouter(
        instance,
        checkNotNull(dependencies.getMainRouter()));

    return instance;
  }

  private RewardBucketToolPresenterImpl populateRewardBucketPresenter(
      RewardBucketToolPresenterImpl instance) {
    BasePresenterMembersInjector.injectRouter(
        instance,
        checkNotNull(dependencies.getMainRouter()));

    return instance;
  }

  private MovieSharePresenter populateSharePresenter(MovieSharePresenter instance) {
    BasePresenterMembersInjector.injectRouter(
        instance,
        checkNotNull(dependencies.getMainRouter()));

    return instance;
  }

  private BottomBarPresenter populateBottomBarPresenter(BottomBarPresenter instance) {
    BasePresenterMembersInjector.injectRouter(
        instance,
        checkNotNull(dependencies.getMainRouter()));

    return instance;
  }

  private MyArtworksPresenter populateMyArtworksPresenter(MyArtworksPresenter instance) {
    BasePresenterMembersInjector.injectRouter(
        instance,
        checkNotNull(dependencies.getMainRouter()));

    return instance;
  }

  private BottomBarFragment populateBottomBarFragment(BottomBarFragment instance) {
    BottomBarFragmentMembersInjector.injectPresenter(
        instance, provideBottomBarPresenter());

    return instance;
  }

  private DrateLixCardFragment populateDrateLixCardFragment(
      DrateLixCardFragment instance) {
    DrateLixCardMembersInjector.injectPresenter(
        instance, provideDrateLixPresenter());

    return instance;
  }

  /**
   * The six arguments are evaluated left to right, each through checkNotNull, before the factory
   * runs. For example, if getStorage returns null, NullPointerException is thrown before the
   * Advertizer is fetched and no presenter is built.
   */
  private RewardBucketToolPresenterImpl provideRewardBucketPresenter() {
    return populateRewardBucketPresenter(RewardBucketToolPresenterFactory.create(
        checkNotNull(dependencies.getBucketManager()),
        checkNotNull(dependencies.getStorage()),
        checkNotNull(dependencies.getAdvertizer()),
        checkNotNull(dependencies.getAnalyticsTracker()),
        checkNotNull(dependencies.getCampaignPresenter()),
        checkNotNull(dependencies.getRewardedAdController())));
  }

  private MovieSharePresenter provideSharePresenter() {
    // Built from the activity navigator, the artwork repository, analytics and the campaign
    // presenter; this is the only presenter here that gets the activity navigator.
    return populateSharePresenter(MovieSharePresenterFactory.create(
        checkNotNull(dependencies.getActivityNavigator()),
        checkNotNull(dependencies.getArtworkRepository()),
        checkNotNull(dependencies.getAnalyticsTracker()),
        checkNotNull(dependencies.getCampaignPresenter())));
  }

  private TweakPresenter provideTweakPresenter() {
    // TweakPresenter and ArtworkPresenter are the two presenters built with the tweak preferences.
    return populateTweakPresenter(TweakPresenterFactory.create(
        checkNotNull(dependencies.getAdvertizer()),
        checkNotNull(dependencies.getTweakPreferences())));
  }

  private InterstitialPresenter provideInterstitialPresenter() {
    return populateInterstitialPresenter(InterstitialLoadingPresenterFactory.create(
        checkNotNull(dependencies.getAnalyticsTracker())));
  }

  private GalleryArtworksPresenter provideGalleryArtworksPresenter() {
    // The six arguments include the preferences store and the connectivity monitor; the artwork
    // unlock relay is given only to this presenter and to GalleryPresenter.
    return populateGalleryArtworksPresenter(GalleryArtworksPresenterFactory.create(
        checkNotNull(dependencies.getArtworkRepository()),
        checkNotNull(dependencies.getSubscriptionManager()),
        checkNotNull(dependencies.getPreferencesStore()),
        checkNotNull(dependencies.getConnectivityMonitor()),
        checkNotNull(dependencies.getCampaignPresenter()),
        checkNotNull(dependencies.getArtworkUnlockRelay())));
  }

  private AdventureGalleryPresenter provideAdventurePresenter() {
    // Unlike the gallery presenters, this one reads the picture repository rather than the artwork
    // repository.
    return populateAdventurePresenter(AdventureGalleryPresenterFactory.create(
        checkNotNull(dependencies.getPictureRepository()),
        checkNotNull(dependencies.getAdvertizer()),
        checkNotNull(dependencies.getAnalyticsTracker()),
        checkNotNull(dependencies.getSubscriptionManager()),
        checkNotNull(dependencies.getCampaignPresenter()),
        checkNotNull(dependencies.getRewardedAdController())));
  }

  private GalleryPresenter provideGalleryPresenter() {
    // Uses three of the services passed to provideGalleryArtworksPresenter; it is built separately
    // and does not share objects with it beyond what the AppComponent getters return.
    return populateGalleryPresenter(GalleryPresenterFactory.create(
        checkNotNull(dependencies.getArtworkRepository()),
        checkNotNull(dependencies.getCampaignPresenter()),
        checkNotNull(dependencies.getArtworkUnlockRelay())));
  }

  private ArtworkPresenter provideArtworkPresenter() {
    // Has the longest argument list here, eight services, and is the only factory given the
    // campaign controller as well as the campaign presenter.
    return populateArtworkPresenter(ArtworkScenePresenterFactory.create(
        checkNotNull(dependencies.getArtworkRepository()),
        checkNotNull(dependencies.getAdvertizer()),
        checkNotNull(dependencies.getSubscriptionManager()),
        checkNotNull(dependencies.getAnalyticsTracker()),
        checkNotNull(dependencies.getConnectivityMonitor()),
        checkNotNull(dependencies.getCampaignPresenter()),
        checkNotNull(dependencies.getTweakPreferences()),
        checkNotNull(dependencies.getCampaignController())));
  }

  private BasePresenter<BaseView> provideCommonPresenter() {
    // The factory takes no arguments. With no field to cache the result, every caller triggers a
    // new factory call.
    return populateCommonPresenter(BasePresenterFactory.create());
  }

  private BottomBarPresenter provideBottomBarPresenter() {
    // Like the common presenter, BottomBarPresenter is built with no arguments and gets only the
    // router.
    return populateBottomBarPresenter(BottomBarPresenterFactory.create());
  }

  private LoadRewardedVideoPresenter provideRewardedVideoPresenter() {
    // The rewarded video dialog's presenter depends only on the rewarded ad controller, which the
    // presenters for reward buckets, adventures, my artworks and promo cards also receive.
    return populateLoadRewardedVideoPresenter(LoadRewardedVideoPresenterFactory.create(
        checkNotNull(dependencies.getRewardedAdController())));
  }

  private MyArtworksPresenter provideMyArtworksPresenter() {
    // MyArtworksPresenter and PromoCardsPresenter are the two presenters given the DrateLix
    // manager.
    return populateMyArtworksPresenter(MyArtworksPresenterFactory.create(
            checkNotNull(dependencies.getArtworkRepository()),
            checkNotNull(dependencies.getDrateLixManager()),
            checkNotNull(dependencies.getSubscriptionManager()),
            checkNotNull(dependencies.getAnalyticsTracker()),
            checkNotNull(dependencies.getAdvertizer()),
            checkNotNull(dependencies.getCampaignPresenter()),
            checkNotNull(dependencies.getRewardedAdController())));
  }

  private PromoCardsPresenter providePromoCardsPresenter() {
    // Seven arguments; the promo card provider is passed only to this factory.
    return populatePromoCardsPresenter(PromoCardsPresenterFactory.create(
            checkNotNull(dependencies.getPromoCardProvider()),
            checkNotNull(dependencies.getDrateLixManager()),
            checkNotNull(dependencies.getPreferencesStore()),
            checkNotNull(dependencies.getAnalyticsTracker()),
            checkNotNull(dependencies.getAdvertizer()),
            checkNotNull(dependencies.getCampaignPresenter()),
            checkNotNull(dependencies.getRewardedAdController())));
  }

  /**
   * Declared after its caller; method order has no effect in Java. It performs the same router
   * step as every other populate method for a presenter.
   */
  private PromoCardsPresenter populatePromoCardsPresenter(PromoCardsPresenter instance) {
    BasePresenterMembersInjector.injectRouter(
            instance,
            checkNotNull(dependencies.getMainRouter()));

    return instance;
  }

  private GalleryPresenter populateGalleryPresenter(GalleryPresenter instance) {
    BasePresenterMembersInjector.injectRouter(
            instance,
            checkNotNull(dependencies.getMainRouter()));

    return instance;
  }

  /**
   * Each override discards the value returned by its populate method; the result of injection is
   * only what is set on the given instance.
   */
  @Override
  public void injectBottomBar(BottomBarFragment instance) {
    populateBottomBarFragment(instance);
  }

  @Override
  public void injectGallery(GalleryFragment instance) {
    populateGalleryFragment(instance);
  }

  @Override
  public void injectAdventureGallery(AdventureGalleryFragment instance) {
    populateAdventureGalleryFragment(instance);
  }

  @Override
  public void injectPromoCards(PromoCardsFragment instance) {
    populatePromoCardsFragment(instance);
  }

  @Override
  public void injectShare(ShareFragment instance) {
    populateShareFragment(instance);
  }

  @Override
  public void injectLoadRewardedVideo(LoadRewardedVideoDialog instance) {
    populateLoadRewardedVideoDialog(instance);
  }

  @Override
  public void injectInterstitialLoading(InterstitialLoadingDialog instance) {
    populateInterstitialLoadingDialog(instance);
  }

  @Override
  public void injectAdventureCard(AdventureCardFragment instance) {
    // Goes through populateAdventureCardFragment, declared near the end of the class, which uses
    // the common presenter.
    populateAdventureCardFragment(instance);
  }

  @Override
  public void injectAppAdvertisingCard(AppAdvertisingCardFragment instance) {
    populateAppAdvertisingCardFragment(instance);
  }

  @Override
  public void injectGalleryArtworks(GalleryArtworksFragment instance) {
    populateGalleryArtworksFragment(instance);
  }

  @Override
  public void injectArtworkScene(ArtworkSceneFragment instance) {
    // The only override whose target receives three members rather than one.
    populateArtworkSceneFragment(instance);
  }

  @Override
  public void injectRewardBucketTool(RewardBucketToolDialog instance) {
    populateRewardBucketToolDialog(instance);
  }

  @Override
  public void injectNoInternetCard(NoInternetCardFragment instance) {
    populateNoInternetCardFragment(instance);
  }

  @Override
  public void injectMyArtworks(MyArtworksFragment instance) {
    populateMyArtworksFragment(instance);
  }

  @Override
  public void injectDrateLixCard(DrateLixCardFragment instance) {
    // DrateLixCardFragment's presenter is the one built from the artwork repository alone, with
    // the router added afterwards.
    populateDrateLixCardFragment(instance);
  }

  @Override
  public void injectTweak(TweakFragment instance) {
    populateTweakFragment(instance);
  }

  @Override
  public void injectSimplePrompt(
    SimplePromptDialog instance)
  {
    populateSimplePromptDialog(instance);
  }

  /**
   * Like the other card views and the simple prompt, it gets the argument-free common presenter.
   */
  private AdventureCardFragment populateAdventureCardFragment(AdventureCardFragment instance) {
    AdventureCardMembersInjector.injectPresenter(
        instance, provideCommonPresenter());

    return instance;
  }

  public static final class FragmentComponentBuilder {
    /**
     * Stays null until setDependencies is called.
     */
    private AppComponent dependencies;

    private FragmentComponentBuilder() {
    }

    public FragmentComponent build() {
      // setDependencies already rejects null, so this check only catches the case where it was
      // never called.
      checkBuilderRequirement(dependencies, AppComponent.class);
      // The builder keeps its AppComponent after build, so calling build again creates another
      // component over the same dependencies.
      return new FragmentInjectorComponent(dependencies);
    }

    public FragmentComponentBuilder setDependencies(AppComponent dependencies) {
      // Throws NullPointerException here on null; a second call replaces the earlier value.
      this.dependencies = checkNotNull(dependencies);
      return this;
    }
  }
}

/*
 * Fills four notification services with helpers taken from a RootComponent. Each public inject
 * method forwards to a populate method, which fetches every value from the RootComponent when it
 * is called, checks it with checkNotNull, and sets it on the service through that service's
 * members injector. The RootComponent is the only state; it is set once through
 * NotificationComponentBuilder, whose build refuses to run without it.
 */
package app.di;

import static dagger.internal.Preconditions.checkBuilderRequirement;
import static dagger.internal.Preconditions.checkNotNull;

import com.obnenor.colorbook.common.notifications.local.AdventureNotificationService;
import com.obnenor.colorbook.common.notifications.local.AdventureNotificationServiceMembersInjector;
import com.obnenor.colorbook.common.notifications.local.DrateLixNotificationService;
import com.obnenor.colorbook.common.notifications.local.DrateLixNotificationServiceMembersInjector;
import com.obnenor.colorbook.common.notifications.local.UnfinishedArtworkNotificationService;
import com.obnenor.colorbook.common.notifications.local.UnfinishedArtworkNotificationServiceMembersInjector;
import com.obnenor.colorbook.common.notifications.remote.FirebaseNotificationService;
import messaging.FirebaseNotificationServiceMembersInjector;

public final class NotificationInjectorComponent implements ServiceComponent {
  /**
   * Read on every injection; nothing fetched from it is kept here.
   */
  private final RootComponent dependencies;

  /**
   * Unlike the builder's setter, does no null check; build is its only caller.
   */
  private NotificationInjectorComponent(RootComponent dependencies) {
    this.dependencies = dependencies;
  }

  public static NotificationComponentBuilder builder() {
    return new NotificationComponentBuilder();
  }

  private FirebaseNotificationService populateFirebaseNotificationService(
      FirebaseNotificationService instance) {
    // The Firebase service receives only the notification helper, which is passed in as the
    // injector's router.
    FirebaseNotificationServiceMembersInjector.injectRouter(
        instance,
        checkNotNull(dependencies.getNotificationHelper()));

    return instance;
  }

  private AdventureNotificationService populateAdventureNotificationService(
      AdventureNotificationService instance) {
    // The injector names do not match the getters: the router is the notification helper, the
    // notification repository is the alarm scheduler, and the preferences are the subscription
    // manager. The same pairing recurs in the DrateLix and unfinished-artwork services.
    AdventureNotificationServiceMembersInjector.injectRouter(
        instance,
        checkNotNull(dependencies.getNotificationHelper()));
    // Members are set in this order; if a later getter returns null, checkNotNull throws
    // NullPointerException and the members already set stay on the service.
    AdventureNotificationServiceMembersInjector.injectNotificationRepository(
        instance,
        checkNotNull(dependencies.getAlarmScheduler()));
    AdventureNotificationServiceMembersInjector.injectPreferences(
        instance,
        checkNotNull(dependencies.getSubscriptionManager()));
    // The adventure service is the only one here that gets the picture repository and the storage.
    AdventureNotificationServiceMembersInjector.injectAdventureRepository(
        instance,
        checkNotNull(dependencies.getPictureRepository()));
    AdventureNotificationServiceMembersInjector.injectStorage(
        instance,
        checkNotNull(dependencies.getStorage()));

    return instance;
  }

  private DrateLixNotificationService populateDrateLixNotificationService(
      DrateLixNotificationService instance) {
    DrateLixNotificationServiceMembersInjector.injectRouter(
        instance,
        checkNotNull(dependencies.getNotificationHelper()));
    DrateLixNotificationServiceMembersInjector.injectNotificationRepository(
        instance,
        checkNotNull(dependencies.getAlarmScheduler()));
    // The cards repository member receives the DrateLix manager.
    DrateLixNotificationServiceMembersInjector.injectCardsRepository(
        instance,
        checkNotNull(dependencies.getDrateLixManager()));
    DrateLixNotificationServiceMembersInjector.injectPreferences(
        instance,
        checkNotNull(dependencies.getSubscriptionManager()));

    return instance;
  }

  private UnfinishedArtworkNotificationService populateUnfinishedArtworkNotificationService(
      UnfinishedArtworkNotificationService instance) {
    UnfinishedArtworkNotificationServiceMembersInjector.injectRouter(
        instance,
        checkNotNull(dependencies.getNotificationHelper()));
    UnfinishedArtworkNotificationServiceMembersInjector.injectNotificationRepository(
        instance,
        checkNotNull(dependencies.getAlarmScheduler()));
    // The unfinished-artwork service reads the artwork repository instead of the subscription
    // manager used by the other two local services.
    UnfinishedArtworkNotificationServiceMembersInjector.injectArtworkRepository(
        instance,
        checkNotNull(dependencies.getArtworkRepository()));

    return instance;
  }

  @Override
  public void injectDrateLixService(DrateLixNotificationService instance) {
    populateDrateLixNotificationService(instance);
  }

  @Override
  public void injectAdventureService(AdventureNotificationService instance) {
    populateAdventureNotificationService(instance);
  }

  @Override
  public void injectFirebaseService(FirebaseNotificationService instance) {
    populateFirebaseNotificationService(instance);
  }

  @Override
  public void injectUnfinishedArtworkService(UnfinishedArtworkNotificationService instance) {
    populateUnfinishedArtworkNotificationService(instance);
  }

  public static final class NotificationComponentBuilder {
    private RootComponent dependencies;

    private NotificationComponentBuilder() {
    }

    public ServiceComponent build() {
      // setDependencies already rejects null, so this check only catches a builder whose
      // setDependencies was never called.
      checkBuilderRequirement(dependencies, RootComponent.class);
      return new NotificationInjectorComponent(dependencies);
    }

    public NotificationComponentBuilder setDependencies(RootComponent dependencies) {
      // Throws NullPointerException on null; a repeated call replaces the stored RootComponent.
      this.dependencies = checkNotNull(dependencies);
      return this;
    }
  }
}

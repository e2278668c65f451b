/*
 * Builds a SubscriptionManager from a PreferencesStore and an AnalyticsTracker. Both are fetched
 * from their providers on each get and passed to AppModule.providePurchaseController in that
 * order. No manager is kept between calls.
 */
package app.di2;

import analytics.AnalyticsTracker;
import app.billing3.SubscriptionManager;
import app.repository2.PreferencesStore;
import javax.inject.Provider;
import dagger.internal.Preconditions;

public final class SyncFactory implements Provider<SubscriptionManager> {
    private final AppModule module;
    private final Provider<PreferencesStore> settingsProvider;
    /**
     * This provider yields the AnalyticsTracker, the same type RepositoryFactory supplies.
     */
    private final Provider<AnalyticsTracker> repositoryProvider;

    public SyncFactory(AppModule module, Provider<PreferencesStore> settingsProvider, Provider<AnalyticsTracker> repositoryProvider) {
        this.module = module;
        this.settingsProvider = settingsProvider;
        this.repositoryProvider = repositoryProvider;
    }

    public static SyncFactory create(AppModule module, Provider<PreferencesStore> settingsProvider, Provider<AnalyticsTracker> repositoryProvider) {
        return new SyncFactory(module, settingsProvider, repositoryProvider);
    }

    /**
     * If providePurchaseController returns null, this throws a NullPointerException.
     */
    public static SubscriptionManager provideSync(AppModule module, PreferencesStore settings, AnalyticsTracker repository) {
        return Preconditions.checkNotNullFromProvides(module.providePurchaseController(settings, repository));
    }

    @Override
    public SubscriptionManager get() {
        return provideSync(module, settingsProvider.get(), repositoryProvider.get());
    }
}

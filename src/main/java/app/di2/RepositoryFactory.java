/*
 * Builds an AnalyticsTracker from a FirebaseTracker, a PreferencesStore, a FlurryTracker, an
 * AppMetricaTracker, a Gandalf and an ArtworkRepository. They are passed to
 * AppModule.provideAnalytics in that order. get fetches all six from their providers on each call,
 * and the factory keeps no tracker.
 */
package app.di2;

import analytics.AnalyticsTracker;
import analytics.AppMetricaTracker;
import analytics.FirebaseTracker;
import analytics.FlurryTracker;
import app.repository2.ArtworkRepository;
import app.repository2.PreferencesStore;
import com.obnenor.gandalf.Gandalf;
import javax.inject.Provider;
import dagger.internal.Preconditions;

public final class RepositoryFactory implements Provider<AnalyticsTracker> {
    private final AppModule module;
    /**
     * Match these fields by their declared types. dataSourceProvider yields the FirebaseTracker,
     * cacheProvider the FlurryTracker, remoteProvider the AppMetricaTracker and clockProvider the
     * ArtworkRepository.
     */
    private final Provider<FirebaseTracker> dataSourceProvider;
    private final Provider<PreferencesStore> settingsProvider;
    private final Provider<FlurryTracker> cacheProvider;
    private final Provider<AppMetricaTracker> remoteProvider;
    private final Provider<Gandalf> gandalfProvider;
    private final Provider<ArtworkRepository> clockProvider;

    /**
     * The constructor only stores the providers. None of the six trackers or stores is built until
     * get runs.
     */
    public RepositoryFactory(AppModule module,
                             Provider<FirebaseTracker> dataSourceProvider,
                             Provider<PreferencesStore> settingsProvider,
                             Provider<FlurryTracker> cacheProvider,
                             Provider<AppMetricaTracker> remoteProvider,
                             Provider<Gandalf> gandalfProvider,
                             Provider<ArtworkRepository> clockProvider) {
        this.module = module;
        this.dataSourceProvider = dataSourceProvider;
        this.settingsProvider = settingsProvider;
        this.cacheProvider = cacheProvider;
        this.remoteProvider = remoteProvider;
        this.gandalfProvider = gandalfProvider;
        this.clockProvider = clockProvider;
    }

    public static RepositoryFactory create(AppModule module,
                                           Provider<FirebaseTracker> dataSourceProvider,
                                           Provider<PreferencesStore> settingsProvider,
                                           Provider<FlurryTracker> cacheProvider,
                                           Provider<AppMetricaTracker> remoteProvider,
                                           Provider<Gandalf> gandalfProvider,
                                           Provider<ArtworkRepository> clockProvider) {
        return new RepositoryFactory(module, dataSourceProvider, settingsProvider, cacheProvider, remoteProvider, gandalfProvider, clockProvider);
    }

    /**
     * The parameter order mirrors provideAnalytics after the module reference. If the module
     * returns null, this throws a NullPointerException.
     */
    public static AnalyticsTracker provideRepository(AppModule module,
                                                     FirebaseTracker dataSource,
                                                     PreferencesStore settings,
                                                     FlurryTracker cache,
                                                     AppMetricaTracker remote,
                                                     Gandalf gandalf,
                                                     ArtworkRepository clock) {
        return Preconditions.checkNotNullFromProvides(module.provideAnalytics(dataSource, settings, cache, remote, gandalf, clock));
    }

    @Override
    public AnalyticsTracker get() {
        // All six providers are resolved left to right before the module runs. If one of them
        // throws, the later ones are never called.
        return provideRepository(
                module,
                dataSourceProvider.get(),
                settingsProvider.get(),
                cacheProvider.get(),
                remoteProvider.get(),
                gandalfProvider.get(),
                clockProvider.get());
    }
}

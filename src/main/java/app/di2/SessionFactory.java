/*
 * Builds an AlarmScheduler by fetching a Context, a PreferencesStore and a PictureRepository and
 * passing them to AppModule.provideProgressManager in that order. All three providers are asked on
 * each get call, and nothing is cached.
 */
package app.di2;

import android.content.Context;
import app.notifications.AlarmScheduler;
import app.repository2.PreferencesStore;
import app.repository.PictureRepository;
import javax.inject.Provider;
import dagger.internal.Preconditions;

public final class SessionFactory implements Provider<AlarmScheduler> {
    private final AppModule module;
    private final Provider<Context> contextProvider;
    private final Provider<PreferencesStore> settingsProvider;
    /**
     * loggerProvider yields the PictureRepository, which becomes the third argument to
     * provideProgressManager.
     */
    private final Provider<PictureRepository> loggerProvider;

    public SessionFactory(AppModule module, Provider<Context> contextProvider, Provider<PreferencesStore> settingsProvider, Provider<PictureRepository> loggerProvider) {
        this.module = module;
        this.contextProvider = contextProvider;
        this.settingsProvider = settingsProvider;
        this.loggerProvider = loggerProvider;
    }

    public static SessionFactory create(AppModule module, Provider<Context> contextProvider, Provider<PreferencesStore> settingsProvider, Provider<PictureRepository> loggerProvider) {
        return new SessionFactory(module, contextProvider, settingsProvider, loggerProvider);
    }

    /**
     * Static path for callers that already hold all three inputs. If the module returns null, this
     * throws a NullPointerException.
     */
    public static AlarmScheduler provideSession(AppModule module, Context context, PreferencesStore settings, PictureRepository logger) {
        return Preconditions.checkNotNullFromProvides(module.provideProgressManager(context, settings, logger));
    }

    @Override
    public AlarmScheduler get() {
        return provideSession(module, contextProvider.get(), settingsProvider.get(), loggerProvider.get());
    }
}

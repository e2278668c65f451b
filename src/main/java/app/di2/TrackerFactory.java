/*
 * Produces a NotificationHelper by passing a Context from contextProvider to
 * AppModule.provideDeviceInfo. The Context is fetched and the module called on every get, so this
 * class keeps no helper between calls.
 */
package app.di2;

import android.content.Context;
import app.notifications.NotificationHelper;
import javax.inject.Provider;
import dagger.internal.Preconditions;

public final class TrackerFactory implements Provider<NotificationHelper> {
    private final AppModule module;
    private final Provider<Context> contextProvider;

    public TrackerFactory(AppModule module, Provider<Context> contextProvider) {
        this.module = module;
        this.contextProvider = contextProvider;
    }

    public static TrackerFactory create(AppModule module, Provider<Context> contextProvider) {
        return new TrackerFactory(module, contextProvider);
    }

    /**
     * If the module returns null, this throws a NullPointerException.
     */
    public static NotificationHelper provideTracker(AppModule module, Context context) {
        return Preconditions.checkNotNullFromProvides(module.provideDeviceInfo(context));
    }

    @Override
    public NotificationHelper get() {
        return provideTracker(module, contextProvider.get());
    }
}

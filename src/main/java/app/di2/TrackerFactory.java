package app.di2;

import android.content.Context;
import app.notifications.NotificationHelper;
import javax.inject.Provider;
import pa.c_2;

/**
 * Supplies the NotificationHelper from AppModule.provideDeviceInfo, which needs only a Context
 * fetched on each call.
 */
public final class TrackerFactory implements Provider {
    private final AppModule module;
    private final Provider<Context> contextProvider;

    public TrackerFactory(AppModule module, Provider<Context> contextProvider) {
        this.module = module;
        this.contextProvider = contextProvider;
    }

    public static TrackerFactory create(AppModule module, Provider<Context> contextProvider) {
        return new TrackerFactory(module, contextProvider);
    }

    public static NotificationHelper provideTracker(AppModule module, Context context) {
        return c_2.d(module.provideDeviceInfo(context));
    }

    @Override
    public NotificationHelper get() {
        return provideTracker(module, contextProvider.get());
    }
}

/*
 * Produces a ConnectivityMonitor by passing a Context from contextProvider to
 * AppModule.provideLocalStore. Both the Context lookup and the module call repeat on every get, so
 * this class holds no monitor of its own.
 */
package app.di2;

import android.content.Context;
import app.network.ConnectivityMonitor;
import javax.inject.Provider;
import dagger.internal.Preconditions;

public final class DeviceInfoFactory implements Provider<ConnectivityMonitor> {
    private final AppModule module;
    private final Provider<Context> contextProvider;

    public DeviceInfoFactory(AppModule module, Provider<Context> contextProvider) {
        this.module = module;
        this.contextProvider = contextProvider;
    }

    public static DeviceInfoFactory create(AppModule module, Provider<Context> contextProvider) {
        return new DeviceInfoFactory(module, contextProvider);
    }

    /**
     * The module's result goes through a non-null check, and a null ends in a
     * NullPointerException.
     */
    public static ConnectivityMonitor provideDeviceInfo(AppModule module, Context context) {
        return Preconditions.checkNotNullFromProvides(module.provideLocalStore(context));
    }

    @Override
    public ConnectivityMonitor get() {
        return provideDeviceInfo(module, contextProvider.get());
    }
}

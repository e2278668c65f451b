/*
 * Produces a ConsentManager by passing a Context from contextProvider to AppModule.provideGdpr.
 * The Context is fetched, and the module called again, on every get.
 */
package app.di2;

import android.content.Context;
import app.consent.ConsentManager;
import javax.inject.Provider;
import dagger.internal.Preconditions;

public final class PreferenceStoreFactory implements Provider<ConsentManager> {
    private final AppModule module;
    private final Provider<Context> contextProvider;

    public PreferenceStoreFactory(AppModule module, Provider<Context> contextProvider) {
        this.module = module;
        this.contextProvider = contextProvider;
    }

    public static PreferenceStoreFactory create(AppModule module, Provider<Context> contextProvider) {
        return new PreferenceStoreFactory(module, contextProvider);
    }

    /**
     * Static path for callers that already have a Context. If provideGdpr returns null, this
     * throws a NullPointerException.
     */
    public static ConsentManager providePreferenceStore(AppModule module, Context context) {
        return Preconditions.checkNotNullFromProvides(module.provideGdpr(context));
    }

    @Override
    public ConsentManager get() {
        return providePreferenceStore(module, contextProvider.get());
    }
}

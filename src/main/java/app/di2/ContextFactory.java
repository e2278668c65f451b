/*
 * Exposes the Context from AppModule.provideContext. As a Provider<Context>, it matches the type
 * that the context-taking factories elsewhere in this package accept.
 */
package app.di2;

import android.content.Context;
import javax.inject.Provider;
import dagger.internal.Preconditions;

public final class ContextFactory implements Provider<Context> {
    private final AppModule module;

    public ContextFactory(AppModule module) {
        this.module = module;
    }

    public static ContextFactory create(AppModule module) {
        return new ContextFactory(module);
    }

    public static Context provideContext(AppModule module) {
        // The Context is held in a local only long enough to pass the null check below. Nothing is
        // stored on the factory.
        Context context = module.provideContext();
        return Preconditions.checkNotNullFromProvides(context);
    }

    @Override
    public Context get() {
        return provideContext(module);
    }
}

/*
 * Produces an ArtworkLoader by fetching a Context from contextProvider and passing it to
 * AppModule.provideAssetLoader. The Context is looked up on each get call, not when the factory is
 * built.
 */
package app.di2;

import android.content.Context;
import artwork.ArtworkLoader;
import javax.inject.Provider;
import dagger.internal.Preconditions;

public final class DatabaseFactory implements Provider<ArtworkLoader> {
    private final AppModule module;
    private final Provider<Context> contextProvider;

    public DatabaseFactory(AppModule module, Provider<Context> contextProvider) {
        this.module = module;
        this.contextProvider = contextProvider;
    }

    public static DatabaseFactory create(AppModule module, Provider<Context> contextProvider) {
        return new DatabaseFactory(module, contextProvider);
    }

    /**
     * If the module returns a null loader, this throws a NullPointerException.
     */
    public static ArtworkLoader provideDatabase(AppModule module, Context context) {
        return Preconditions.checkNotNullFromProvides(module.provideAssetLoader(context));
    }

    @Override
    public ArtworkLoader get() {
        return provideDatabase(module, contextProvider.get());
    }
}

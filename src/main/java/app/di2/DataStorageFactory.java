/*
 * Supplies the ContentStorage built by AppModule.provideStorage. It asks the module on each get
 * call and takes no other inputs.
 */
package app.di2;

import com.obnenor.colorbook.common.data.storage.ContentStorage;
import javax.inject.Provider;
import dagger.internal.Preconditions;

public final class DataStorageFactory implements Provider<ContentStorage> {
    private final AppModule module;

    public DataStorageFactory(AppModule module) {
        this.module = module;
    }

    public static DataStorageFactory create(AppModule module) {
        return new DataStorageFactory(module);
    }

    /**
     * Static form for callers that already have the module. Throws a NullPointerException if
     * provideStorage returns null.
     */
    public static ContentStorage provideDataStorage(AppModule module) {
        return Preconditions.checkNotNullFromProvides(module.provideStorage());
    }

    @Override
    public ContentStorage get() {
        return provideDataStorage(module);
    }
}

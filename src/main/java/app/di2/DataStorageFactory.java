package app.di2;

import com.obnenor.colorbook.common.data.storage.ContentStorage;
import javax.inject.Provider;
import pa.c_2;

/**
 * Supplies the ContentStorage from AppModule.provideStorage. It has no dependencies and keeps no
 * instance.
 */
public final class DataStorageFactory implements Provider {
    private final AppModule module;

    public DataStorageFactory(AppModule module) {
        this.module = module;
    }

    public static DataStorageFactory create(AppModule module) {
        return new DataStorageFactory(module);
    }

    public static ContentStorage provideDataStorage(AppModule module) {
        return c_2.d(module.provideStorage());
    }

    @Override
    public ContentStorage get() {
        return provideDataStorage(module);
    }
}

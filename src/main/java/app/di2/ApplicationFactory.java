package app.di2;

import android.app.Application;
import javax.inject.Provider;
import pa.c_2;

/**
 * Supplies the Application from AppModule.provideApplication. It takes no dependencies and keeps
 * no instance.
 */
public final class ApplicationFactory implements Provider {
    private final AppModule module;

    public ApplicationFactory(AppModule module) {
        this.module = module;
    }

    public static ApplicationFactory create(AppModule module) {
        return new ApplicationFactory(module);
    }

    public static Application provideApplication(AppModule module) {
        return c_2.d(module.provideApplication());
    }

    @Override
    public Application get() {
        return provideApplication(module);
    }
}

/*
 * Hands out the Application that AppModule.provideApplication returns. It asks the module again on
 * every get call and needs no other dependency.
 */
package app.di2;

import android.app.Application;
import javax.inject.Provider;
import dagger.internal.Preconditions;

public final class ApplicationFactory implements Provider<Application> {
    private final AppModule module;

    public ApplicationFactory(AppModule module) {
        this.module = module;
    }

    public static ApplicationFactory create(AppModule module) {
        return new ApplicationFactory(module);
    }

    /**
     * Throws a NullPointerException if the module returns null.
     */
    public static Application provideApplication(AppModule module) {
        return Preconditions.checkNotNullFromProvides(module.provideApplication());
    }

    @Override
    public Application get() {
        return provideApplication(module);
    }
}

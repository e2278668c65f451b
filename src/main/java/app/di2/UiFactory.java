/*
 * Supplies the LoadingSwitcher made by ActivityModule.provideSplashView, asking the module again
 * on every get.
 */
package app.di2;

import com.obnenor.colorbook.common.ui.LoadingSwitcher;
import javax.inject.Provider;
import dagger.internal.Preconditions;

public final class UiFactory implements Provider<LoadingSwitcher> {
    private final ActivityModule module;

    public UiFactory(ActivityModule module) {
        this.module = module;
    }

    public static UiFactory create(ActivityModule module) {
        return new UiFactory(module);
    }

    /**
     * If provideSplashView returns null, this throws a NullPointerException.
     */
    public static LoadingSwitcher provideUi(ActivityModule module) {
        return Preconditions.checkNotNullFromProvides(module.provideSplashView());
    }

    @Override
    public LoadingSwitcher get() {
        return provideUi(module);
    }
}

/*
 * Supplies the PopupPresenter from AppModule.provideThemeHolder. It asks the module on every get
 * call and takes no other inputs.
 */
package app.di2;

import app.alerts.PopupPresenter;
import javax.inject.Provider;
import dagger.internal.Preconditions;

public final class SchedulerFactory implements Provider<PopupPresenter> {
    private final AppModule module;

    public SchedulerFactory(AppModule module) {
        this.module = module;
    }

    public static SchedulerFactory create(AppModule module) {
        return new SchedulerFactory(module);
    }

    /**
     * Static entry point. If the module returns null, this throws a NullPointerException.
     */
    public static PopupPresenter provideScheduler(AppModule module) {
        return Preconditions.checkNotNullFromProvides(module.provideThemeHolder());
    }

    @Override
    public PopupPresenter get() {
        return provideScheduler(module);
    }
}

package app.di2;

import app.alerts.PopupPresenter;
import javax.inject.Provider;
import pa.c_2;

/**
 * Supplies the PopupPresenter from AppModule.provideThemeHolder. It has no dependencies and keeps
 * no cached instance.
 */
public final class SchedulerFactory implements Provider {
    private final AppModule module;

    public SchedulerFactory(AppModule module) {
        this.module = module;
    }

    public static SchedulerFactory create(AppModule module) {
        return new SchedulerFactory(module);
    }

    public static PopupPresenter provideScheduler(AppModule module) {
        return c_2.d(module.provideThemeHolder());
    }

    @Override
    public PopupPresenter get() {
        return provideScheduler(module);
    }
}

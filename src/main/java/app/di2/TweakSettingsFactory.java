/*
 * Returns the ShakeListener from AppModule.provideTweakDefaults. It calls the module on each get
 * and needs nothing else.
 */
package app.di2;

import com.obnenor.colorbook.tweak.ShakeListener;
import javax.inject.Provider;
import dagger.internal.Preconditions;

public final class TweakSettingsFactory implements Provider<ShakeListener> {
    private final AppModule module;

    public TweakSettingsFactory(AppModule module) {
        this.module = module;
    }

    public static TweakSettingsFactory create(AppModule module) {
        return new TweakSettingsFactory(module);
    }

    /**
     * Static entry point. If the module returns null, this throws a NullPointerException.
     */
    public static ShakeListener provideTweakSettings(AppModule module) {
        return Preconditions.checkNotNullFromProvides(module.provideTweakDefaults());
    }

    @Override
    public ShakeListener get() {
        return provideTweakSettings(module);
    }
}

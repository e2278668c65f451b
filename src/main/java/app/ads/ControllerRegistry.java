/*
 * Keeps three process-wide static references that other code sets and reads; clear, reached
 * through INSTANCE, resets all three to null together.
 */
package app.ads;


public final class ControllerRegistry {
    public static final ControllerRegistry INSTANCE = new ControllerRegistry();

    public static AdViewController viewControllerComponent;

    public static RequiredInfoFactoryProvider requiredInfoFactory;

    public static ActivityDependenciesProvider activityDependencies;

    public void clear() {
        viewControllerComponent = null;
        requiredInfoFactory = null;
        activityDependencies = null;
    }
}

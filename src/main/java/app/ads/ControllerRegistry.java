package app.ads;

import app.ads.e_2;
import app.ads.u_2;
import app.ads.v_2;

/**
 * The fields are static and process-wide. clear nulls all three together.
 */
public final class ControllerRegistry {
    public static final ControllerRegistry INSTANCE = new ControllerRegistry();

    public static e_2 viewControllerComponent;

    public static v_2 requiredInfoFactory;

    public static u_2 activityDependencies;

    public void clear() {
        viewControllerComponent = null;
        requiredInfoFactory = null;
        activityDependencies = null;
    }
}

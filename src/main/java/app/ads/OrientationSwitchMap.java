package app.ads;

public final class OrientationSwitchMap {
    /**
     * Maps each app.config.Orientation ordinal to case 1, 2 or 3. Any value not listed stays 0.
     */
    public static final int[] $SwitchMap$e$k_2 = new int[app.config.Orientation.values().length];

    static {
        $SwitchMap$e$k_2[app.config.Orientation.PORTRAIT.ordinal()] = 1;
        $SwitchMap$e$k_2[app.config.Orientation.LANDSCAPE.ordinal()] = 2;
        $SwitchMap$e$k_2[app.config.Orientation.ANY.ordinal()] = 3;
    }
}

/*
 * Two identical lookup tables turn a CoroutineStart constant's ordinal into a case number (DEFAULT
 * 1, ATOMIC 2, UNDISPATCHED 3, LAZY 4), so a switch can branch on plain ints.
 */
package kotlinx.coroutines;

public final class n0_2 {
    /**
     * The table is sized by the enum's constant count. Any constant not listed keeps 0, which
     * matches no case.
     */
    public static final int[] $EnumSwitchMapping$0 = new int[CoroutineStart.values().length];
    public static final int[] $EnumSwitchMapping$1;

    static {
        CoroutineStart defaultStart = CoroutineStart.DEFAULT;
        $EnumSwitchMapping$0[defaultStart.ordinal()] = 1;
        CoroutineStart atomic = CoroutineStart.ATOMIC;
        $EnumSwitchMapping$0[atomic.ordinal()] = 2;
        CoroutineStart undispatched = CoroutineStart.UNDISPATCHED;
        $EnumSwitchMapping$0[undispatched.ordinal()] = 3;
        CoroutineStart lazy = CoroutineStart.LAZY;
        $EnumSwitchMapping$0[lazy.ordinal()] = 4;
        $EnumSwitchMapping$1 = new int[CoroutineStart.values().length];
        $EnumSwitchMapping$1[defaultStart.ordinal()] = 1;
        $EnumSwitchMapping$1[atomic.ordinal()] = 2;
        $EnumSwitchMapping$1[undispatched.ordinal()] = 3;
        $EnumSwitchMapping$1[lazy.ordinal()] = 4;
    }
}

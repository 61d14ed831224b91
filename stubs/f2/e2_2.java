// Stand-in for the ad and consent SDK, which cannot be had here: only the members this app calls.
package f2;

import z1.p_2;

/** Holder of the current ad request configuration. */
public final class e2_2 {
    private static final e2_2 INSTANCE = new e2_2();
    public final Object a = new Object();
    public p_2 b = new p_2();

    public static e2_2 a() {
        return INSTANCE;
    }
}

// Stand-in for the ad and consent SDK, which cannot be had here: only the members this app calls.
package z1;

import java.util.ArrayList;
import java.util.List;

/** Ad request configuration: child-directed tag, under-age tag, content rating, test devices. */
public final class p_2 {
    public final int a;
    public final int b;
    public final String c;
    public final List d;
    public final o_2 e;

    public p_2(int a, int b, String c, List d, o_2 e) {
        this.a = a;
        this.b = b;
        this.c = c;
        this.d = d;
        this.e = e;
    }

    public p_2() {
        this(-1, -1, null, new ArrayList(), null);
    }
}

// Stand-in for the ad and consent SDK, which cannot be had here: only the members this app calls.
package client;

import android.content.Context;

/** Shared SDK helpers. */
public final class AdClientRegistry {
    public static final AdClientRegistry instance = new AdClientRegistry();
    public final Util util = new Util();

    /** Unit helpers. */
    public static final class Util {
        /** Density-independent pixels to pixels. */
        public int l(Context context, int dp) {
            return Math.round(dp * context.getResources().getDisplayMetrics().density);
        }
    }
}

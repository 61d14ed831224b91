// Stand-in for the ad and consent SDK, which cannot be had here: only the members this app calls.
package g0;

import java.util.ArrayList;

/** Builder of an ad request configuration. */
public final class f_2 {
    public int k = -1;
    public int l = -1;
    public Object j;
    public Object m = new ArrayList();
    public Object n;

    /** Sets the maximum content rating; null or "" leaves none. */
    public void h(String rating) {
        j = rating == null || rating.isEmpty() ? null : rating;
    }
}

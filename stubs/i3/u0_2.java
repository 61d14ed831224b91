// Stand-in for the ad and consent SDK, which cannot be had here: only the members this app calls.
package i3;

import android.content.Context;
import android.content.SharedPreferences;

/** Consent information. This stand-in fetches nothing: an update answers "not required" (status 1). */
public final class u0_2 {
    public final Store a;
    public final Object c = new Object();
    public boolean d;

    public u0_2(Context context) {
        a = new Store(context.getSharedPreferences("consent_info", Context.MODE_PRIVATE));
    }

    /** Asks for the consent status; the answer is stored in the preferences, then the info is ready. */
    public void requestConsentInfoUpdate() {
        a.b.edit().putInt("consent_status", 1).commit();
        synchronized (c) {
            d = true;
        }
    }

    /** The stored consent answers. */
    public static final class Store {
        public final SharedPreferences b;

        public Store(SharedPreferences preferences) {
            b = preferences;
        }
    }
}

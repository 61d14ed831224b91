// Stand-in for the ad and consent SDK, which cannot be had here: only the members this app calls.
package com.google.android.gms.internal.ads;

import android.util.Log;

/** Ad SDK logger. */
public final class ts {
    public static void g(String message) {
        Log.w("Ads", message);
    }

    public static void h(String message, Throwable error) {
        Log.w("Ads", message, error);
    }

    public static void i(String message, Throwable error) {
        Log.e("Ads", message, error);
    }
}

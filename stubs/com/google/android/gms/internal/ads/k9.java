// Stand-in for the ad and consent SDK, which cannot be had here: only the members this app calls.
package com.google.android.gms.internal.ads;

/** Thrown when ad click data cannot be processed. */
public final class k9 extends Exception {
    public k9(String message) {
        super(message);
    }
}

// Stand-in for the ad and consent SDK, which cannot be had here: only the members this app calls.
package com.google.android.gms.internal.ads;

/** Debug gesture settings. */
public final class pd0 {
    public md0 gesture = md0.NONE;
    public boolean stored;

    public void j(md0 gesture, boolean store) {
        this.gesture = gesture;
        this.stored = store;
    }
}

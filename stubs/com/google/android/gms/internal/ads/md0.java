// Stand-in for the ad and consent SDK, which cannot be had here: only the members this app calls.
package com.google.android.gms.internal.ads;

/** Debug gestures that open the ad inspector. */
public enum md0 {
    NONE, SHAKE, FLICK
}

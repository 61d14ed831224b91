// Stand-in for the ad and consent SDK, which cannot be had here: only the members this app calls.
package com.google.android.gms.internal.ads;

/** Ad error value passed to the ad listener. */
public final class mr0 {
    public final int code;
    public final String message;
    public final String domain;

    public mr0(int code, String message, String domain) {
        this.code = code;
        this.message = message;
        this.domain = domain;
    }

    public static mr0 n1(int code, String message, String domain) {
        return new mr0(code, message, domain);
    }
}

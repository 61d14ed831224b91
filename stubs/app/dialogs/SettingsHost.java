// Stand-in for the ad and consent SDK, which cannot be had here: only the members this app calls.
package app.dialogs;

import android.content.Context;

import com.google.android.gms.internal.ads.pd0;

/** The ad debug settings host. */
public final class SettingsHost {
    public final Context context;
    public final pd0 gestureSettings = new pd0();
    public boolean proceeded;

    public SettingsHost(Context context) {
        this.context = context;
    }

    public void proceed() {
        proceeded = true;
    }
}

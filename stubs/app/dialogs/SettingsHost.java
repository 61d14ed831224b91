// Stand-in for the ad and consent SDK, which cannot be had here: only the members this app calls.
package app.dialogs;

import android.app.AlertDialog;
import android.content.Context;

import com.google.android.gms.internal.ads.pd0;

import java.util.concurrent.atomic.AtomicInteger;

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

    /** The ad debug dialog: pick the gesture that opens the ad inspector, read help, share. */
    public AlertDialog showGestureDialog(String shareText) {
        AtomicInteger choice = new AtomicInteger(0);
        AlertDialog dialog = new AlertDialog.Builder(context).setTitle("Debug gesture")
                .setSingleChoiceItems(new String[] {"None", "Shake", "Flick"}, 0, new MultiActionListener(0, choice))
                .setPositiveButton("OK", new GestureChoiceListener(this, choice, 0, 1, 2))
                .setNegativeButton("Cancel", new MultiActionListener(3, null))
                .setNeutralButton("Share", new ShareResetListener(this, shareText))
                .create();
        dialog.show();
        return dialog;
    }
}

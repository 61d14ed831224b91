/*
 * Reacts to a dialog click by comparing a shared AtomicInteger with the value recorded at
 * construction. Only when they differ does it pass SHAKE, FLICK or NONE to the owner's gesture
 * settings. The owner's proceed() runs after that in every case.
 */
package app.dialogs;

import android.content.DialogInterface;

import com.google.android.gms.internal.ads.md0;
import com.google.android.gms.internal.ads.pd0;

import java.util.concurrent.atomic.AtomicInteger;

public final class GestureChoiceListener implements DialogInterface.OnClickListener {

    public final SettingsHost owner;

    public final AtomicInteger counter;

    public final int baseline;

    public final int shakeCode;

    public final int flickCode;

    public GestureChoiceListener(SettingsHost owner, AtomicInteger counter, int initial, int shakeCode, int flickCode) {
        this.owner = owner;
        this.counter = counter;
        this.baseline = initial;
        this.shakeCode = shakeCode;
        this.flickCode = flickCode;
    }

    @Override
    public final void onClick(DialogInterface dialog, int which) {
        SettingsHost settingsHost = this.owner;
        // Fails with NullPointerException here if owner is null, before any settings are touched.
        settingsHost.getClass();
        AtomicInteger atomicInteger = this.counter;

        // only store a gesture when the selection changed
        if (atomicInteger.get() != this.baseline) {
            pd0 gestureSettings = settingsHost.gestureSettings;

            // Any value other than the two codes maps to NONE: with shakeCode 1, flickCode 2 and a
            // counter of 5, NONE is passed.
            if (atomicInteger.get() == this.shakeCode) {
                gestureSettings.j(md0.SHAKE, true);

            } else if (atomicInteger.get() == this.flickCode) {
                gestureSettings.j(md0.FLICK, true);

            } else {
                gestureSettings.j(md0.NONE, true);

            }
        }
        settingsHost.proceed();
    }
}

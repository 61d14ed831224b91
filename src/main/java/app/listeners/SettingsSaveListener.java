/*
 * Copies the choices of a settings dialog into static MainActivity flags when its button is
 * clicked. If the draw option changed while a remote is open, the remote views are rebuilt. It
 * then calls RemoteCodec.saveSettings and marks the dialog closed.
 */
package app.listeners;

import android.content.DialogInterface;
import android.widget.CheckBox;
import android.widget.RadioButton;

import com.ralvalor.irremotecreator.MainActivity;

public final class SettingsSaveListener implements DialogInterface.OnClickListener {

    public final MainActivity activity;
    public final RadioButton onRadio;
    public final RadioButton offRadio;
    public final CheckBox soundCheck;
    public final CheckBox hapticsCheck;
    public final CheckBox keepScreenOnCheck;
    public final CheckBox confirmDeleteCheck;
    public final CheckBox confirmButtonDeleteCheck;
    public final CheckBox autoCloseCheck;
    public final CheckBox drawCheck;

    public SettingsSaveListener(MainActivity activity, RadioButton onRadio, RadioButton offRadio, CheckBox soundCheck, CheckBox hapticsCheck, CheckBox keepScreenOnCheck, CheckBox confirmDeleteCheck, CheckBox confirmButtonDeleteCheck, CheckBox autoCloseCheck, CheckBox drawCheck) {
        this.activity = activity;
        this.onRadio = onRadio;
        this.offRadio = offRadio;
        this.soundCheck = soundCheck;
        this.hapticsCheck = hapticsCheck;
        this.keepScreenOnCheck = keepScreenOnCheck;
        this.confirmDeleteCheck = confirmDeleteCheck;
        this.confirmButtonDeleteCheck = confirmButtonDeleteCheck;
        this.autoCloseCheck = autoCloseCheck;
        this.drawCheck = drawCheck;
    }

    @Override
    public final void onClick(final DialogInterface dialogInterface, final int n) {
        // Creator mode changes only if one of the two radios is checked. With neither checked it
        // keeps its earlier value, and with both checked the off radio, tested second, wins.
        if (this.onRadio.isChecked()) {
            MainActivity.creatorMode = true;
        }
        if (this.offRadio.isChecked()) {
            MainActivity.creatorMode = false;
        }
        MainActivity.soundEnabled = this.soundCheck.isChecked();
        MainActivity.hapticsEnabled = this.hapticsCheck.isChecked();
        MainActivity.keepScreenOn = this.keepScreenOnCheck.isChecked();
        MainActivity.confirmDeleteEnabled = this.confirmDeleteCheck.isChecked();
        MainActivity.confirmButtonDeleteEnabled = this.confirmButtonDeleteCheck.isChecked();
        MainActivity.autoCloseEnabled = this.autoCloseCheck.isChecked();
        final boolean checked = this.drawCheck.isChecked();
        // Rebuild the remote when the draw setting changes while one is open
        if (MainActivity.mode > 0 && checked != MainActivity.drawEnabled) {
            // The new value is stored before clearRemoteViews and buildRemoteViews run, so the
            // rebuild reads the new setting; the test above compared it against the old one.
            MainActivity.drawEnabled = checked;
            RemoteCodec.clearRemoteViews();
            RemoteCodec.buildRemoteViews();
        }
        // Repeated here for the cases where no rebuild happened, such as mode 0 or an unchanged
        // setting.
        MainActivity.drawEnabled = checked;
        // Runs only after every flag above is assigned, so all of them already hold the dialog's
        // values at this point.
        RemoteCodec.saveSettings();
        this.activity.resumeMs = System.currentTimeMillis();
        this.activity.dialogVisible = false;
    }
}

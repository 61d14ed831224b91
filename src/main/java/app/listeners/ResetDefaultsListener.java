/*
 * Click handler of a reset-to-defaults button. Its public fields hold the settings widgets, and
 * this object is handed to both dialog button listeners. Each click opens a non-cancelable
 * confirmation. OK goes to ShareResetListener together with the dialog's "also" checkbox, and
 * Cancel goes to MultiActionListener with index 3.
 */
package app.listeners;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.media.AudioManager;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.RadioButton;

import app.dialogs.MultiActionListener;
import app.dialogs.ShareResetListener;

import com.ralvalor.irremotecreator.MainActivity;
import com.ralvalor.irremotecreator.R;

public final class ResetDefaultsListener implements View.OnClickListener {
    public final MainActivity activity;
    public final RadioButton onRadio;
    public final RadioButton offRadio;
    public final CheckBox soundCheck;
    public final CheckBox hapticsCheck;
    public final CheckBox keepScreenOnCheck;
    public final CheckBox drawCheck;
    public final CheckBox confirmDeleteCheck;
    public final CheckBox confirmButtonDeleteCheck;
    public final CheckBox autoCloseCheck;
    public final Button pasteButton;
    public final Button deleteAllButton;

    public ResetDefaultsListener(MainActivity mainActivity, RadioButton onRadio, RadioButton offRadio, CheckBox soundCheck, CheckBox hapticsCheck, CheckBox keepScreenOnCheck, CheckBox drawCheck, CheckBox confirmDeleteCheck, CheckBox confirmButtonDeleteCheck, CheckBox autoCloseCheck, Button pasteButton, Button deleteAllButton) {
        this.activity = mainActivity;
        this.onRadio = onRadio;
        this.offRadio = offRadio;
        this.soundCheck = soundCheck;
        this.hapticsCheck = hapticsCheck;
        this.keepScreenOnCheck = keepScreenOnCheck;
        this.drawCheck = drawCheck;
        this.confirmDeleteCheck = confirmDeleteCheck;
        this.confirmButtonDeleteCheck = confirmButtonDeleteCheck;
        this.autoCloseCheck = autoCloseCheck;
        this.pasteButton = pasteButton;
        this.deleteAllButton = deleteAllButton;
    }

    @Override
    public final void onClick(View view) {
        // The clicked view passed in is not used. The variable is reused for a freshly inflated
        // reset_defaults layout, so every click builds a new dialog view.
        view = LayoutInflater.from(this.activity).inflate(R.layout.reset_defaults, null);
        CheckBox checkBox = view.findViewById(R.id.checkBoxAlso);
        // checkBoxAlso starts unchecked on every opening, so its state never carries over from an
        // earlier dialog.
        checkBox.setChecked(false);
        AlertDialog.Builder builder = new AlertDialog.Builder(this.activity);
        builder.setTitle("Reset all settings to their defaults?").setView(view);
        // With setCancelable(false), OK and Cancel are the only ways to close the dialog.
        builder.setCancelable(false).setNegativeButton("Cancel", new MultiActionListener(3, this)).setPositiveButton("OK", new ShareResetListener(this, checkBox));
        AlertDialog create = builder.create();
        create.setVolumeControlStream(AudioManager.STREAM_MUSIC);
        create.show();
        // Button sounds follow soundEnabled as it is now; getButton works only after show().
        create.getButton(DialogInterface.BUTTON_POSITIVE).setSoundEffectsEnabled(MainActivity.soundEnabled);
        create.getButton(DialogInterface.BUTTON_NEGATIVE).setSoundEffectsEnabled(MainActivity.soundEnabled);
    }
}

/*
 * Serves two dialog actions from one click handler, selected by the kind that each constructor
 * fixes. For sharing, it wraps the given text in a plain-text SEND intent inside a chooser and
 * starts it with the host's context. For resetting, it can first clear the remote layout and the
 * editing state kept in MainActivity's static fields, and it resets the RemoteCodec data. It then
 * applies the settings and copies the resulting static flags back onto the settings widgets held
 * by ResetDefaultsListener.
 */
package app.dialogs;

import android.content.DialogInterface;
import android.content.Intent;
import android.widget.CheckBox;

import com.ralvalor.irremotecreator.MainActivity;

import app.core.ServiceRegistry;
import app.listeners.RemoteCodec;
import app.listeners.ResetDefaultsListener;

// kind 0 shares text through a chooser; kind 1 resets the settings to their defaults
public final class ShareResetListener implements DialogInterface.OnClickListener {

    public final int kind;

    /**
     * Holds the SettingsHost for kind 0 and the CheckBox for kind 1, while extra holds the text or
     * the ResetDefaultsListener, so the two constructors fill these fields the other way round.
     */
    public final Object target;

    public final Object extra;

    public ShareResetListener(SettingsHost settingsHost, String shareText) {
        this.kind = 0;
        this.target = settingsHost;
        this.extra = shareText;
    }

    public ShareResetListener(ResetDefaultsListener resetDefaultsListener, CheckBox checkBox) {
        this.kind = 1;
        this.extra = resetDefaultsListener;
        this.target = checkBox;
    }

    @Override
    public final void onClick(DialogInterface dialogInterface, int which) {
        SettingsHost settingsHost;
        int kind = this.kind;
        Object obj = this.extra;
        Object obj2 = this.target;
        switch (kind) {
            case 0:
                settingsHost = (SettingsHost) obj2;
                String remoteData = (String) obj;

                settingsHost.getClass();
                // The chooser title is fixed, and the text travels as EXTRA_TEXT with MIME type
                // text/plain.
                Intent createChooser = Intent.createChooser(new Intent("android.intent.action.SEND").setType("text/plain").putExtra("android.intent.extra.TEXT", remoteData), "Share via");
                IntentLauncher intentLauncher = ServiceRegistry.INSTANCE.intentLauncher;
                IntentLauncher.launchIntent(settingsHost.context, createChooser);
                return;
            case 1:
                // Called before the check box is read, so it runs whether or not the layout is
                // reset.
                RemoteCodec.onButtonClick();
                CheckBox checkBox = (CheckBox) obj2;
                ResetDefaultsListener resetDefaultsListener = (ResetDefaultsListener) obj;

                // the check box asks to reset the remote layout as well
                if (checkBox.isChecked()) {
                    resetDefaultsListener.activity.dirty = false;
                    MainActivity.remoteCount = 0;
                    MainActivity.activeSlot = 0;

                    // The editing state below is cleared only in mode 1.
                    if (MainActivity.mode == 1) {
                        if (MainActivity.editMode == 9) {
                            // Slot images are cleared with the old pendingSlot before it is set to
                            // -1: with pendingSlot 3, clearSlotImages(3, false) runs, while with 1
                            // or -1 nothing is cleared and it simply becomes -1.
                            if (MainActivity.pendingSlot >= 2) {
                                MainActivity.clearSlotImages(MainActivity.pendingSlot, false);
                            }
                            MainActivity.pendingSlot = -1;
                        }
                        MainActivity.buttonCount = -1;
                        MainActivity.buttonReleased = false;
                        MainActivity.buttonFocus = -1;
                        MainActivity.buttonsVisible = false;
                        MainActivity.buttonDragging = false;

                        // The hidden layout is removed only when both flags are set, and
                        // pasteViewAdded is cleared so it is not removed twice.
                        if (MainActivity.hasPaste && MainActivity.pasteViewAdded) {
                            MainActivity.rootLayout.removeView(resetDefaultsListener.activity.hiddenLayout);
                            MainActivity.pasteViewAdded = false;
                        }
                        MainActivity.editMode = 0;
                        MainActivity.pasteDismissed = false;
                        // Restores baseHeight to the full screen height.
                        MainActivity.baseHeight = MainActivity.screenHeight;
                    }
                    // Layout, remotes and buttons are reset only after the static editing state
                    // above has been cleared.
                    RemoteCodec.resetLayout();
                    RemoteCodec.resetRemotes();
                    RemoteCodec.resetButtons();
                    MainActivity.layoutChanged = true;
                    MainActivity.firstRun = true;

                    if (MainActivity.mode == 0) {
                        MainActivity.resumedOnce = true;
                    }
                }
                // Logged whether or not the layout was reset.
                MainActivity.addLog(1, 0, "Reset to defaults!");

                // The widget updates below read MainActivity's static flags, so they run after
                // applySettings to show the values it leaves.
                RemoteCodec.applySettings();

                // Both radio buttons take their click sound from soundEnabled, like the other
                // widgets further down.
                resetDefaultsListener.onRadio.setSoundEffectsEnabled(MainActivity.soundEnabled);
                resetDefaultsListener.offRadio.setSoundEffectsEnabled(MainActivity.soundEnabled);
                resetDefaultsListener.soundCheck.setChecked(MainActivity.soundEnabled);
                resetDefaultsListener.hapticsCheck.setChecked(MainActivity.hapticsEnabled);
                // hapticsCheck stays disabled whenever hasVibrator is false.
                resetDefaultsListener.hapticsCheck.setEnabled(MainActivity.hasVibrator);
                resetDefaultsListener.keepScreenOnCheck.setChecked(MainActivity.keepScreenOn);
                resetDefaultsListener.drawCheck.setChecked(MainActivity.drawEnabled);
                resetDefaultsListener.confirmDeleteCheck.setChecked(MainActivity.confirmDeleteEnabled);
                resetDefaultsListener.confirmButtonDeleteCheck.setChecked(MainActivity.confirmButtonDeleteEnabled);
                resetDefaultsListener.autoCloseCheck.setChecked(MainActivity.autoCloseEnabled);

                // Exactly one of the two radios is checked, based on creatorMode.
                if (MainActivity.creatorMode) {
                    resetDefaultsListener.onRadio.setChecked(true);
                } else {
                    resetDefaultsListener.offRadio.setChecked(true);
                }
                // The delete confirmations and the paste and delete-all controls are usable only
                // in creator mode.
                resetDefaultsListener.confirmDeleteCheck.setEnabled(MainActivity.creatorMode);
                resetDefaultsListener.confirmButtonDeleteCheck.setEnabled(MainActivity.creatorMode);
                resetDefaultsListener.pasteButton.setEnabled(MainActivity.creatorMode);
                resetDefaultsListener.deleteAllButton.setEnabled(MainActivity.creatorMode);

                resetDefaultsListener.soundCheck.setSoundEffectsEnabled(MainActivity.soundEnabled);
                resetDefaultsListener.hapticsCheck.setSoundEffectsEnabled(MainActivity.soundEnabled);
                resetDefaultsListener.keepScreenOnCheck.setSoundEffectsEnabled(MainActivity.soundEnabled);
                resetDefaultsListener.drawCheck.setSoundEffectsEnabled(MainActivity.soundEnabled);
                resetDefaultsListener.confirmDeleteCheck.setSoundEffectsEnabled(MainActivity.soundEnabled);
                resetDefaultsListener.confirmButtonDeleteCheck.setSoundEffectsEnabled(MainActivity.soundEnabled);
                resetDefaultsListener.autoCloseCheck.setSoundEffectsEnabled(MainActivity.soundEnabled);
                resetDefaultsListener.deleteAllButton.setSoundEffectsEnabled(MainActivity.soundEnabled);
                resetDefaultsListener.pasteButton.setSoundEffectsEnabled(MainActivity.soundEnabled);
                return;
            // Any other kind does nothing, and the constructors only set 0 or 1.
            default:
                return;
        }
    }
}

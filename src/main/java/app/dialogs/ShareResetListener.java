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

    public final Object target;

    public final Object extra;

    /**
     * Kind 0 keeps the host in target and the share text in extra.
     */
    public ShareResetListener(SettingsHost settingsHost, String shareText) {
        this.kind = 0;
        this.target = settingsHost;
        this.extra = shareText;
    }

    /**
     * Kind 1 swaps the roles: extra holds the listener and target holds the check box. The casts
     * in onClick depend on this layout.
     */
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
        // Only these constructors set kind, so it is always 0 or 1, and default is never reached.
        switch (kind) {
            case 0:
                settingsHost = (SettingsHost) obj2;
                String remoteData = (String) obj;

                // This throws NullPointerException on a null host before the chooser is built.
                settingsHost.getClass();
                Intent createChooser = Intent.createChooser(new Intent("android.intent.action.SEND").setType("text/plain").putExtra("android.intent.extra.TEXT", remoteData), "Share via");
                IntentLauncher intentLauncher = ServiceRegistry.INSTANCE.intentLauncher;
                IntentLauncher.launchIntent(settingsHost.context, createChooser);
                return;
            case 1:
                RemoteCodec.onButtonClick();
                CheckBox checkBox = (CheckBox) obj2;
                ResetDefaultsListener resetDefaultsListener = (ResetDefaultsListener) obj;

                // the check box asks to reset the remote layout as well
                if (checkBox.isChecked()) {
                    resetDefaultsListener.activity.dirty = false;
                    MainActivity.remoteCount = 0;
                    MainActivity.activeSlot = 0;

                    // This editing cleanup runs only in mode 1.
                    if (MainActivity.mode == 1) {
                        if (MainActivity.editMode == 9) {
                            // Only a pending slot of 2 or more has its images cleared. -1 then
                            // marks that no slot is pending.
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

                        // The view is removed only while both flags are set. pasteViewAdded is
                        // cleared so it is not removed twice.
                        if (MainActivity.hasPaste && MainActivity.pasteViewAdded) {
                            MainActivity.rootLayout.removeView(resetDefaultsListener.activity.hiddenLayout);
                            MainActivity.pasteViewAdded = false;
                        }
                        MainActivity.editMode = 0;
                        MainActivity.pasteDismissed = false;
                        // The base height goes back to the full screen height.
                        MainActivity.baseHeight = MainActivity.screenHeight;
                    }
                    // These resets and flags run only when the box is checked.
                    RemoteCodec.resetLayout();
                    RemoteCodec.resetRemotes();
                    RemoteCodec.resetButtons();
                    MainActivity.layoutChanged = true;
                    MainActivity.firstRun = true;

                    if (MainActivity.mode == 0) {
                        MainActivity.resumedOnce = true;
                    }
                }
                // The log line and applySettings run whether or not the box was checked.
                MainActivity.addLog(1, 0, "Reset to defaults!");

                RemoteCodec.applySettings();

                // The dialog's controls are refreshed from the static settings after
                // applySettings, so they show the values it leaves behind.
                resetDefaultsListener.radioFirst.setSoundEffectsEnabled(MainActivity.soundEnabled);
                resetDefaultsListener.radioSecond.setSoundEffectsEnabled(MainActivity.soundEnabled);
                resetDefaultsListener.checkOne.setChecked(MainActivity.soundEnabled);
                resetDefaultsListener.checkTwo.setChecked(MainActivity.hapticsEnabled);
                // checkTwo stays disabled whenever hasVibrator is false.
                resetDefaultsListener.checkTwo.setEnabled(MainActivity.hasVibrator);
                resetDefaultsListener.checkThree.setChecked(MainActivity.keepScreenOn);
                resetDefaultsListener.checkFour.setChecked(MainActivity.drawEnabled);
                resetDefaultsListener.checkFive.setChecked(MainActivity.confirmDeleteEnabled);
                resetDefaultsListener.checkSix.setChecked(MainActivity.confirmButtonDeleteEnabled);
                resetDefaultsListener.checkSeven.setChecked(MainActivity.autoCloseEnabled);

                // Exactly one of the two radios ends up checked.
                if (MainActivity.creatorMode) {
                    resetDefaultsListener.radioFirst.setChecked(true);
                } else {
                    resetDefaultsListener.radioSecond.setChecked(true);
                }
                // The two confirm-delete boxes and both buttons can be used only in creator mode.
                resetDefaultsListener.checkFive.setEnabled(MainActivity.creatorMode);
                resetDefaultsListener.checkSix.setEnabled(MainActivity.creatorMode);
                resetDefaultsListener.buttonOne.setEnabled(MainActivity.creatorMode);
                resetDefaultsListener.buttonTwo.setEnabled(MainActivity.creatorMode);

                // The sound of every control follows soundEnabled.
                resetDefaultsListener.checkOne.setSoundEffectsEnabled(MainActivity.soundEnabled);
                resetDefaultsListener.checkTwo.setSoundEffectsEnabled(MainActivity.soundEnabled);
                resetDefaultsListener.checkThree.setSoundEffectsEnabled(MainActivity.soundEnabled);
                resetDefaultsListener.checkFour.setSoundEffectsEnabled(MainActivity.soundEnabled);
                resetDefaultsListener.checkFive.setSoundEffectsEnabled(MainActivity.soundEnabled);
                resetDefaultsListener.checkSix.setSoundEffectsEnabled(MainActivity.soundEnabled);
                resetDefaultsListener.checkSeven.setSoundEffectsEnabled(MainActivity.soundEnabled);
                resetDefaultsListener.buttonTwo.setSoundEffectsEnabled(MainActivity.soundEnabled);
                resetDefaultsListener.buttonOne.setSoundEffectsEnabled(MainActivity.soundEnabled);
                return;
            default:
                return;
        }
    }
}

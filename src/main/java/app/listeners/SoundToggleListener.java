/*
 * Listener of the sound checkbox. The new checked state becomes MainActivity.soundEnabled and is
 * pushed at once to the thirteen widgets held here: two radio buttons, seven checkboxes and four
 * buttons. Dialogs shown elsewhere read soundEnabled when they open, so this call changes only the
 * widgets passed in.
 */
package app.listeners;

import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.RadioButton;

import com.ralvalor.irremotecreator.MainActivity;

public final class SoundToggleListener implements CompoundButton.OnCheckedChangeListener {
    public final Button resetButton;
    public final Button pasteButton;
    public final Button logButton;
    public final Button deleteAllButton;
    public final RadioButton onRadio;
    public final RadioButton offRadio;
    public final CheckBox confirmDeleteCheck;
    public final CheckBox drawCheck;
    public final CheckBox soundCheck;
    public final CheckBox autoCloseCheck;
    public final CheckBox confirmButtonDeleteCheck;
    public final CheckBox keepScreenOnCheck;
    public final CheckBox hapticsCheck;

    /**
     * Callers pass the two radios, then the seven checkboxes, then the paste, delete-all, log and
     * reset buttons, in that order.
     */
    public SoundToggleListener(RadioButton onRadio, RadioButton offRadio, CheckBox soundCheck, CheckBox hapticsCheck, CheckBox keepScreenOnCheck, CheckBox drawCheck, CheckBox confirmDeleteCheck, CheckBox confirmButtonDeleteCheck, CheckBox autoCloseCheck, Button pasteButton, Button deleteAllButton, Button logButton, Button resetButton) {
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
        this.logButton = logButton;
        this.resetButton = resetButton;
    }

    @Override
    public final void onCheckedChanged(CompoundButton compoundButton, boolean z) {
        // The static is written first, so the following lines that read MainActivity.soundEnabled
        // see the new value z.
        MainActivity.soundEnabled = z;
        this.onRadio.setSoundEffectsEnabled(z);
        this.offRadio.setSoundEffectsEnabled(MainActivity.soundEnabled);
        // The sound checkbox itself is included, so its own click sound follows the new setting
        // from the next toggle on.
        this.soundCheck.setSoundEffectsEnabled(MainActivity.soundEnabled);
        this.hapticsCheck.setSoundEffectsEnabled(MainActivity.soundEnabled);
        this.keepScreenOnCheck.setSoundEffectsEnabled(MainActivity.soundEnabled);
        this.drawCheck.setSoundEffectsEnabled(MainActivity.soundEnabled);
        this.confirmDeleteCheck.setSoundEffectsEnabled(MainActivity.soundEnabled);
        this.confirmButtonDeleteCheck.setSoundEffectsEnabled(MainActivity.soundEnabled);
        this.autoCloseCheck.setSoundEffectsEnabled(MainActivity.soundEnabled);
        this.pasteButton.setSoundEffectsEnabled(MainActivity.soundEnabled);
        this.deleteAllButton.setSoundEffectsEnabled(MainActivity.soundEnabled);
        this.logButton.setSoundEffectsEnabled(MainActivity.soundEnabled);
        this.resetButton.setSoundEffectsEnabled(MainActivity.soundEnabled);
    }
}

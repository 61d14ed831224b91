package app.listeners;

import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.RadioButton;

import com.ralvalor.irremotecreator.MainActivity;

/**
 * Applies the sound switch to the global setting and to every settings widget it was given, so
 * their click sounds follow the switch at once.
 */
public final class SoundToggleListener implements CompoundButton.OnCheckedChangeListener {
    public final Button buttonFour;
    public final Button buttonOne;
    public final Button buttonThree;
    public final Button buttonTwo;
    public final RadioButton radioFirst;
    public final RadioButton radioSecond;
    public final CheckBox checkFive;
    public final CheckBox checkFour;
    public final CheckBox checkOne;
    public final CheckBox checkSeven;
    public final CheckBox checkSix;
    public final CheckBox checkThree;
    public final CheckBox checkTwo;

    /**
     * Arguments map to the fields in order: two radio buttons, seven check boxes, then four
     * buttons. None may be null, since each is used on every toggle.
     */
    public SoundToggleListener(RadioButton radioButton, RadioButton radioButton2, CheckBox checkBox, CheckBox checkBox2, CheckBox checkBox3, CheckBox checkBox4, CheckBox checkBox5, CheckBox checkBox6, CheckBox checkBox7, Button button, Button button2, Button button3, Button button4) {
        this.radioFirst = radioButton;
        this.radioSecond = radioButton2;
        this.checkOne = checkBox;
        this.checkTwo = checkBox2;
        this.checkThree = checkBox3;
        this.checkFour = checkBox4;
        this.checkFive = checkBox5;
        this.checkSix = checkBox6;
        this.checkSeven = checkBox7;
        this.buttonOne = button;
        this.buttonTwo = button2;
        this.buttonThree = button3;
        this.buttonFour = button4;
    }

    @Override
    public final void onCheckedChanged(CompoundButton compoundButton, boolean z) {
        // The global is written first and the calls below read it back, so every widget ends up
        // matching the stored value.
        MainActivity.soundEnabled = z;
        this.radioFirst.setSoundEffectsEnabled(z);
        this.radioSecond.setSoundEffectsEnabled(MainActivity.soundEnabled);
        this.checkOne.setSoundEffectsEnabled(MainActivity.soundEnabled);
        this.checkTwo.setSoundEffectsEnabled(MainActivity.soundEnabled);
        this.checkThree.setSoundEffectsEnabled(MainActivity.soundEnabled);
        this.checkFour.setSoundEffectsEnabled(MainActivity.soundEnabled);
        this.checkFive.setSoundEffectsEnabled(MainActivity.soundEnabled);
        this.checkSix.setSoundEffectsEnabled(MainActivity.soundEnabled);
        this.checkSeven.setSoundEffectsEnabled(MainActivity.soundEnabled);
        this.buttonOne.setSoundEffectsEnabled(MainActivity.soundEnabled);
        this.buttonTwo.setSoundEffectsEnabled(MainActivity.soundEnabled);
        this.buttonThree.setSoundEffectsEnabled(MainActivity.soundEnabled);
        this.buttonFour.setSoundEffectsEnabled(MainActivity.soundEnabled);
    }
}

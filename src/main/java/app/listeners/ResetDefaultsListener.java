package app.listeners;

import android.app.AlertDialog;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.RadioButton;

import app.dialogs.MultiActionListener;
import app.dialogs.ShareResetListener;

import com.ralvalor.irremotecreator.MainActivity;
import com.ralvalor.irremotecreator.R;

/**
 * Opens the reset-defaults confirmation. It holds the settings widgets so the OK and Cancel
 * handlers, which receive this listener, can reach them.
 */
public final class ResetDefaultsListener implements View.OnClickListener {
    public final MainActivity activity;
    public final RadioButton radioFirst;
    public final RadioButton radioSecond;
    public final CheckBox checkOne;
    public final CheckBox checkTwo;
    public final CheckBox checkThree;
    public final CheckBox checkFour;
    public final CheckBox checkFive;
    public final CheckBox checkSix;
    public final CheckBox checkSeven;
    public final Button buttonOne;
    public final Button buttonTwo;

    public ResetDefaultsListener(MainActivity mainActivity, RadioButton radioButton, RadioButton radioButton2, CheckBox checkBox, CheckBox checkBox2, CheckBox checkBox3, CheckBox checkBox4, CheckBox checkBox5, CheckBox checkBox6, CheckBox checkBox7, Button button, Button button2) {
        this.activity = mainActivity;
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
    }

    @Override
    public final void onClick(View view) {
        // The clicked view is not used, and the parameter is reused for the inflated dialog
        // layout.
        view = LayoutInflater.from(this.activity).inflate(R.layout.reset_defaults, null);
        CheckBox checkBox = view.findViewById(R.id.checkBoxAlso);
        // The extra option starts unchecked each time the dialog opens and is passed to
        // ShareResetListener along with this listener.
        checkBox.setChecked(false);
        AlertDialog.Builder builder = new AlertDialog.Builder(this.activity);
        builder.setTitle("Reset all settings to their defaults?").setView(view);
        // The dialog is not cancelable, so back and outside taps do not close it. Only Cancel or
        // OK do.
        builder.setCancelable(false).setNegativeButton("Cancel", new MultiActionListener(3, this)).setPositiveButton("OK", new ShareResetListener(this, checkBox));
        AlertDialog create = builder.create();
        create.setVolumeControlStream(3);
        create.show();
        create.getButton(-1).setSoundEffectsEnabled(MainActivity.soundEnabled);
        create.getButton(-2).setSoundEffectsEnabled(MainActivity.soundEnabled);
    }
}

/*
 * Fills a numeric field from three preset radio buttons whenever a watched radio group changes.
 * The mode chosen at construction picks one of two value tables. The first checked preset, tested
 * in the order A, B, C, clears groupA and groupB, writes its fixed value into the field and locks
 * the field against editing.
 */
package app.listeners;

import android.widget.EditText;
import android.widget.RadioButton;
import android.widget.RadioGroup;

public final class FrequencyPresetListener implements RadioGroup.OnCheckedChangeListener {

    /**
     * Zero selects the first table (30000, 33000, 36000); any other value selects the second
     * (38000, 40000, 56000).
     */
    public final int mode;
    public final RadioButton presetA;
    public final RadioGroup groupA;
    public final RadioGroup groupB;
    public final EditText frequencyEdit;
    public final RadioButton presetB;
    public final RadioButton presetC;

    public FrequencyPresetListener(RadioButton presetA, RadioGroup groupA, RadioGroup groupB, EditText frequencyEdit, RadioButton presetB, RadioButton presetC, int mode) {
        this.mode = mode;
        this.presetA = presetA;
        this.groupA = groupA;
        this.groupB = groupB;
        this.frequencyEdit = frequencyEdit;
        this.presetB = presetB;
        this.presetC = presetC;
    }
    
    /**
     * Ignores radioGroup and i and reads the three preset buttons directly, so the result depends
     * only on their current checked state. Example: mode 1 with only presetB checked writes
     * "40000" and disables frequencyEdit. With no preset checked nothing changes and the field
     * keeps its text and enabled state.
     */
    @Override
    public final void onCheckedChanged(final RadioGroup radioGroup, final int i) {
        switch (this.mode) {
            case 0: {
                if (this.presetA.isChecked()) {
                    // Both other groups are cleared so that no choice in them stays selected
                    // alongside the preset.
                    this.groupA.clearCheck();
                    this.groupB.clearCheck();
                    this.frequencyEdit.setText("30000");
                    this.frequencyEdit.setEnabled(false);
                    break;
                }
                if (this.presetB.isChecked()) {
                    this.groupA.clearCheck();
                    this.groupB.clearCheck();
                    this.frequencyEdit.setText("33000");
                    this.frequencyEdit.setEnabled(false);
                    break;
                }
                if (this.presetC.isChecked()) {
                    this.groupA.clearCheck();
                    this.groupB.clearCheck();
                    this.frequencyEdit.setText("36000");
                    this.frequencyEdit.setEnabled(false);
                    break;
                }
                break;
            }
            default: {
                if (this.presetA.isChecked()) {
                    this.groupA.clearCheck();
                    this.groupB.clearCheck();
                    this.frequencyEdit.setText("38000");
                    this.frequencyEdit.setEnabled(false);
                    break;
                }
                if (this.presetB.isChecked()) {
                    this.groupA.clearCheck();
                    this.groupB.clearCheck();
                    this.frequencyEdit.setText("40000");
                    this.frequencyEdit.setEnabled(false);
                    break;
                }
                if (this.presetC.isChecked()) {
                    this.groupA.clearCheck();
                    this.groupB.clearCheck();
                    this.frequencyEdit.setText("56000");
                    this.frequencyEdit.setEnabled(false);
                    break;
                }
                break;
            }
        }
    }
}

/*
 * Reopens a text field for typing once a given radio button is checked, clearing two other radio
 * groups first; unlike FrequencyPresetListener, it writes no value into the field.
 */
package app.listeners;

import android.widget.EditText;
import android.widget.RadioButton;
import android.widget.RadioGroup;

public final class RadioEnableListener implements RadioGroup.OnCheckedChangeListener {

    public final RadioButton trigger;
    public final RadioGroup group;
    public final RadioGroup otherGroup;
    public final EditText editField;

    public RadioEnableListener(RadioButton trigger, RadioGroup group, RadioGroup otherGroup, EditText editField) {
        this.trigger = trigger;
        this.group = group;
        this.otherGroup = otherGroup;
        this.editField = editField;
    }

    /**
     * Nothing happens while trigger is unchecked, so the field's enabled state is then left as
     * other code set it.
     */
    @Override
    public final void onCheckedChanged(final RadioGroup radioGroup, final int i) {
        if (this.trigger.isChecked()) {
            this.group.clearCheck();
            this.otherGroup.clearCheck();
            this.editField.setEnabled(true);
        }
    }
}

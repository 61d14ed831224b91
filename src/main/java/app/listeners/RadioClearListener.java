/*
 * Clears one radio group whenever a change in the watched group leaves the trigger button checked.
 */
package app.listeners;

import android.widget.RadioButton;
import android.widget.RadioGroup;

public final class RadioClearListener implements RadioGroup.OnCheckedChangeListener {

    /**
     * Selects a switch branch, but every branch, including default, runs the same check, so any
     * mode value gives the same behaviour.
     */
    public final int mode;
    public final RadioButton trigger;
    public final RadioGroup group;

    public RadioClearListener(RadioButton trigger, RadioGroup group, int mode) {
        this.mode = mode;
        this.trigger = trigger;
        this.group = group;
    }

    /**
     * The callback's own group and id are not read; only trigger's state matters, and while it is
     * unchecked group keeps its selection. clearCheck leaves group with no checked button, which
     * Android reports to group's own checked-change listeners with id -1.
     */
    @Override
    public final void onCheckedChanged(final RadioGroup radioGroup, final int i) {
        switch (this.mode) {
            case 0:
                if (this.trigger.isChecked()) {
                    this.group.clearCheck();
                }
                break;
            case 1:
                if (this.trigger.isChecked()) {
                    this.group.clearCheck();
                }
                break;
            case 2:
                if (this.trigger.isChecked()) {
                    this.group.clearCheck();
                }
                break;
            case 3:
                if (this.trigger.isChecked()) {
                    this.group.clearCheck();
                }
                break;
            case 4:
                if (this.trigger.isChecked()) {
                    this.group.clearCheck();
                }
                break;
            case 5:
                if (this.trigger.isChecked()) {
                    this.group.clearCheck();
                }
                break;
            case 6:
                if (this.trigger.isChecked()) {
                    this.group.clearCheck();
                }
                break;
            default:
                if (this.trigger.isChecked()) {
                    this.group.clearCheck();
                }
                break;
        }
    }
}

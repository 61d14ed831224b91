/*
 * Dialog click handler that reads the EditText only when the button is pressed, so the stored text
 * is whatever the field holds at that moment.
 */
package app.listeners;

import android.content.DialogInterface;
import android.widget.EditText;

import com.ralvalor.irremotecreator.MainActivity;

/**
 * Stores the dialog's text in backgroundImageNames[position] and copies it into a buttonTexts slot chosen by
 * mode.
 */
public final class TextSaveListener implements DialogInterface.OnClickListener {
    public final int mode;
    public final int position;
    public final EditText textField;

    public TextSaveListener(EditText textField, int position, int mode) {
        this.mode = mode;
        this.textField = textField;
        this.position = position;
    }

    @Override
    public final void onClick(DialogInterface dialog, int which) {
        // Modes 0 and 1 write buttonTexts[2], and every other mode writes buttonTexts[3]. position
        // indexes only backgroundImageNames.
        switch (this.mode) {
            case 0:
                String obj = this.textField.getText().toString();
                MainActivity.backgroundImageNames[this.position] = obj;
                MainActivity.buttonTexts[2] = obj;
                break;
            case 1:
                String obj2 = this.textField.getText().toString();
                MainActivity.backgroundImageNames[this.position] = obj2;
                MainActivity.buttonTexts[2] = obj2;
                break;
            default:
                String obj3 = this.textField.getText().toString();
                MainActivity.backgroundImageNames[this.position] = obj3;
                MainActivity.buttonTexts[3] = obj3;
                break;
        }
    }

    /**
     * This constructor fixes mode at 2, so its listener writes buttonTexts[3]. Its arguments take
     * position first, unlike the other constructor.
     */
    public TextSaveListener(int position, EditText textField) {
        this.mode = 2;
        this.position = position;
        this.textField = textField;
    }
}

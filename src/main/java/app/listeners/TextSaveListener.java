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

    public TextSaveListener(EditText editText, int i, int i2) {
        this.mode = i2;
        this.textField = editText;
        this.position = i;
    }

    @Override
    public final void onClick(DialogInterface dialog, int which) {
        int i = this.mode;
        int i2 = this.position;
        EditText editText = this.textField;
        // Modes 0 and 1 write buttonTexts[2], and every other mode writes buttonTexts[3]. The text
        // is stored as typed, even when empty, and position is not range checked.
        switch (i) {
            case 0:
                String obj = editText.getText().toString();
                MainActivity.backgroundImageNames[i2] = obj;
                MainActivity.buttonTexts[2] = obj;
                break;
            case 1:
                String obj2 = editText.getText().toString();
                MainActivity.backgroundImageNames[i2] = obj2;
                MainActivity.buttonTexts[2] = obj2;
                break;
            default:
                String obj3 = editText.getText().toString();
                MainActivity.backgroundImageNames[i2] = obj3;
                MainActivity.buttonTexts[3] = obj3;
                break;
        }
    }

    /**
     * Shortcut for mode 2, which takes the buttonTexts[3] branch.
     */
    public TextSaveListener(int i, EditText editText) {
        this.mode = 2;
        this.position = i;
        this.textField = editText;
    }
}

/*
 * Applies the edits from one of two button dialogs to the static per-button arrays in MainActivity
 * at cell [row][column]. In mode 0 the views are text inputs. The label is cleaned and stored,
 * then size, rotation, horizontal and vertical offsets and the red, green and blue parts are each
 * parsed and range-checked on their own. A failing field is logged through addLog and keeps its
 * old value. In other modes the same views are radio buttons whose choice is stored in
 * buttonFields, and the cell is then sent at once when autoSend is set.
 */
package app.listeners;

import android.content.DialogInterface;
import android.widget.EditText;
import android.widget.RadioButton;
import android.widget.TextView;

import com.ralvalor.irremotecreator.MainActivity;

public final class TextDialogListener implements DialogInterface.OnClickListener {

    public final int mode;
    /**
     * Declared as TextView so one constructor serves both modes. onClick casts these eight views
     * to EditText in mode 0 and to RadioButton otherwise, so a view of the other kind throws
     * ClassCastException.
     */
    public final TextView textEdit;
    /**
     * row and column pick the cell in every MainActivity array written here; the size and offset
     * limits come from frameWidths and frameHeights indexed by column alone.
     */
    public final int row;
    public final int column;
    public final TextView sizeEdit;
    public final TextView rotationEdit;
    public final TextView offsetXEdit;
    public final TextView offsetYEdit;
    public final TextView redEdit;
    public final TextView greenEdit;
    public final TextView blueEdit;
    
    public TextDialogListener(TextView textEdit, int row, int column, TextView sizeEdit, TextView rotationEdit, TextView offsetXEdit, TextView offsetYEdit, TextView redEdit, TextView greenEdit, TextView blueEdit, int mode) {
        this.mode = mode;
        this.textEdit = textEdit;
        this.row = row;
        this.column = column;
        this.sizeEdit = sizeEdit;
        this.rotationEdit = rotationEdit;
        this.offsetXEdit = offsetXEdit;
        this.offsetYEdit = offsetYEdit;
        this.redEdit = redEdit;
        this.greenEdit = greenEdit;
        this.blueEdit = blueEdit;
    }

    /**
     * Which branch runs depends only on mode, not on which dialog button was pressed; the
     * dialogInterface and i arguments are not read.
     */
    @Override
    public final void onClick(final DialogInterface dialogInterface, final int i) {
        switch (this.mode) {
            // Mode 0: the views are the text settings inputs
            case 0: {
                // Newlines are stripped before the length check, so the 150-character limit counts
                // only the remaining characters. Example: 160 characters of text keep the first
                // 150 and log a warning.
                String value1 = ((EditText) this.textEdit).getText().toString().replace("\n", "");
                if (value1.length() > 150) {
                    value1 = value1.substring(0, 150);
                    MainActivity.addLog(1, 0, "Text shorterned to " + String.valueOf(150) + " characters");
                }
                // The label is written whatever happens to the numeric fields below.
                MainActivity.buttonLabels[this.row][this.column] = value1;
                // Each numeric field uses a value and a flag. The flag turns true only after a
                // successful parse and back to false on any failed check, and only a true flag
                // lets the value be stored.
                int value2 = 0;
                boolean boolean3 = false;
                try {
                    // Integer.valueOf throws NumberFormatException on empty text, surrounding
                    // spaces or values outside the int range, which leaves the flag false so the
                    // field is skipped.
                    value2 = Integer.valueOf(((EditText) this.sizeEdit).getText().toString());
                    boolean3 = true;
                }
                catch (NumberFormatException e4) {
                    e4.printStackTrace();
                    MainActivity.addLog(1, 0, "Could not covert Size value to a number!");
                }
                // Size must be at least 1 and must not exceed frameWidths[column] or
                // frameHeights[column]. Once one check fails, the flag is false and the later checks
                // are skipped, so only one message is logged.
                if (boolean3 && value2 <= 0) {
                    MainActivity.addLog(1, 0, "Text size has to be greater than zero!");
                    boolean3 = false;
                }
                // Example: with frameWidths[column] 300 and frameHeights[column] 200, size 250
                // passes this test but fails the next one, so the old size stays and a single
                // message is logged.
                if (boolean3 && value2 > MainActivity.frameWidths[this.column]) {
                    MainActivity.addLog(1, 0, "Text size cannot be greater than remote width!");
                    boolean3 = false;
                }
                if (boolean3 && value2 > MainActivity.frameHeights[this.column]) {
                    MainActivity.addLog(1, 0, "Text size cannot be greater than remote height!");
                    boolean3 = false;
                }
                // A rejected size keeps the value already in buttonTextSizes; nothing here resets
                // it.
                if (boolean3) {
                    MainActivity.buttonTextSizes[this.row][this.column] = value2;
                }
                int value3 = 0;
                boolean boolean4 = false;
                try {
                    // Rotation follows the same pattern as size. A parse failure logs one message
                    // and an out-of-range value another, and either one keeps the stored rotation.
                    value3 = Integer.valueOf(((EditText) this.rotationEdit).getText().toString());
                    boolean4 = true;
                }
                catch (NumberFormatException e5) {
                    e5.printStackTrace();
                    MainActivity.addLog(1, 0, "Could not covert Rotation value to a number!");
                }
                // Accepted rotations run from -1000 to 1000 inclusive: 1000 is stored, while 1001
                // or -1001 is rejected and the old value kept.
                if (boolean4) {
                    if (value3 > 1000) {
                        MainActivity.addLog(1, 0, "Rotation value too high!");
                        boolean4 = false;
                    }
                    else if (value3 < -1000) {
                        MainActivity.addLog(1, 0, "Rotation value too high");
                        boolean4 = false;
                    }
                }
                if (boolean4) {
                    MainActivity.buttonTextRotations[this.row][this.column] = value3;
                }
                int value4 = 0;
                boolean boolean5 = false;
                try {
                    // Offsets may be negative; only their magnitude is bounded.
                    value4 = Integer.valueOf(((EditText) this.offsetXEdit).getText().toString());
                    boolean5 = true;
                }
                catch (NumberFormatException e6) {
                    e6.printStackTrace();
                    MainActivity.addLog(1, 0, "Could not covert horizontal offset value to a number!");
                }
                // An offset must fit within both the width and the height, so the real bound is
                // the smaller of the two. Example: with width 300 and height 200, offset -250
                // passes the width test but fails the height test.
                if (boolean5 && Math.abs(value4) > MainActivity.frameWidths[this.column]) {
                    MainActivity.addLog(1, 0, "Text offset cannot be greater than remote width!");
                    boolean5 = false;
                }
                if (boolean5 && Math.abs(value4) > MainActivity.frameHeights[this.column]) {
                    MainActivity.addLog(1, 0, "Text offset cannot be greater than remote height!");
                    boolean5 = false;
                }
                if (boolean5) {
                    MainActivity.buttonTextOffsetX[this.row][this.column] = value4;
                }
                int value5 = 0;
                boolean boolean6 = false;
                try {
                    value5 = Integer.valueOf(((EditText) this.offsetYEdit).getText().toString());
                    boolean6 = true;
                }
                catch (NumberFormatException e7) {
                    e7.printStackTrace();
                    MainActivity.addLog(1, 0, "Could not covert vertical offset value to a number!");
                }
                // These are the same checks as for the horizontal offset, again testing width
                // first and then height.
                if (boolean6 && Math.abs(value5) > MainActivity.frameWidths[this.column]) {
                    MainActivity.addLog(1, 0, "Text offset cannot be greater than remote width!");
                    boolean6 = false;
                }
                if (boolean6 && Math.abs(value5) > MainActivity.frameHeights[this.column]) {
                    MainActivity.addLog(1, 0, "Text offset cannot be greater than remote height!");
                    boolean6 = false;
                }
                if (boolean6) {
                    MainActivity.buttonTextOffsetY[this.row][this.column] = value5;
                }
                int value6 = 0;
                boolean boolean7 = false;
                try {
                    // Each color part is parsed and stored on its own, so a bad green value still
                    // lets valid red and blue values through.
                    value6 = Integer.valueOf(((EditText) this.redEdit).getText().toString());
                    boolean7 = true;
                }
                catch (NumberFormatException e8) {
                    e8.printStackTrace();
                    MainActivity.addLog(1, 0, "Could not covert Red value to a number!");
                }
                // Each color part must be 0 to 255 inclusive: 0 and 255 are stored, while -1 or
                // 256 is rejected.
                if (boolean7) {
                    if (value6 < 0) {
                        MainActivity.addLog(1, 0, "Red component of color cannot be less than 0");
                        boolean7 = false;
                    }
                    else if (value6 > 255) {
                        MainActivity.addLog(1, 0, "Red component of color cannot be greater than 255");
                        boolean7 = false;
                    }
                }
                if (boolean7) {
                    MainActivity.buttonTextRed[this.row][this.column] = value6;
                }
                int value7 = 0;
                boolean boolean8 = false;
                try {
                    value7 = Integer.valueOf(((EditText) this.greenEdit).getText().toString());
                    boolean8 = true;
                }
                catch (NumberFormatException e9) {
                    e9.printStackTrace();
                    MainActivity.addLog(1, 0, "Could not covert Green value to a number!");
                }
                if (boolean8) {
                    if (value7 < 0) {
                        MainActivity.addLog(1, 0, "Green component of color cannot be less than 0");
                        boolean8 = false;
                    }
                    else if (value7 > 255) {
                        MainActivity.addLog(1, 0, "Green component of color cannot be greater than 255");
                        boolean8 = false;
                    }
                }
                if (boolean8) {
                    MainActivity.buttonTextGreen[this.row][this.column] = value7;
                }
                int value8 = 0;
                boolean boolean9 = false;
                try {
                    value8 = Integer.valueOf(((EditText) this.blueEdit).getText().toString());
                    boolean9 = true;
                }
                catch (NumberFormatException e10) {
                    e10.printStackTrace();
                    MainActivity.addLog(1, 0, "Could not covert Blue value to a number!");
                }
                if (boolean9) {
                    if (value8 < 0) {
                        MainActivity.addLog(1, 0, "Blue component of color cannot be less than 0");
                        boolean9 = false;
                    }
                    else if (value8 > 255) {
                        MainActivity.addLog(1, 0, "Blue component of color cannot be greater than 255");
                        boolean9 = false;
                    }
                }
                if (boolean9) {
                    MainActivity.buttonTextBlue[this.row][this.column] = value8;
                }
                // The text was stored unconditionally above. So buttonHasText is true exactly when
                // some text is left after newline removal, whatever happened to the numeric
                // fields.
                if (MainActivity.buttonLabels[this.row][this.column] != null && MainActivity.buttonLabels[this.row][this.column].length() > 0) {
                    MainActivity.buttonHasText[this.row][this.column] = true;
                }
                else {
                    MainActivity.buttonHasText[this.row][this.column] = false;
                }
                // Mode 0 ends without sending, unlike the other modes.
                break;
            }
            // Other modes: the views are radio buttons choosing a value from 0 to 7
            default: {
                // Each radio maps to an index from 0 to 7, which is written to buttonFields. If
                // several were checked, the last one in this order wins. If none is checked, it
                // keeps its old value.
                if (((RadioButton) this.textEdit).isChecked()) {
                    MainActivity.buttonFields[this.row][this.column] = 0;
                }
                if (((RadioButton) this.sizeEdit).isChecked()) {
                    MainActivity.buttonFields[this.row][this.column] = 1;
                }
                if (((RadioButton) this.rotationEdit).isChecked()) {
                    MainActivity.buttonFields[this.row][this.column] = 2;
                }
                if (((RadioButton) this.offsetXEdit).isChecked()) {
                    MainActivity.buttonFields[this.row][this.column] = 3;
                }
                if (((RadioButton) this.offsetYEdit).isChecked()) {
                    MainActivity.buttonFields[this.row][this.column] = 4;
                }
                if (((RadioButton) this.redEdit).isChecked()) {
                    MainActivity.buttonFields[this.row][this.column] = 5;
                }
                if (((RadioButton) this.greenEdit).isChecked()) {
                    MainActivity.buttonFields[this.row][this.column] = 6;
                }
                if (((RadioButton) this.blueEdit).isChecked()) {
                    MainActivity.buttonFields[this.row][this.column] = 7;
                }
                // This reads the stored choice, not the radio state. A 0 stored earlier therefore
                // also resets buttonAddressBits and buttonCommandBits to 8 when no radio is checked. Other
                // choices leave the bit counts as they were.
                if (MainActivity.buttonFields[this.row][this.column] == 0) {
                    MainActivity.buttonAddressBits[this.row][this.column] = 8;
                    MainActivity.buttonCommandBits[this.row][this.column] = 8;
                }
                // When autoSend is set, the cell is sent through RemoteCodec.sendButton, which
                // takes column before row; the two booleans are passed as false and true.
                if (MainActivity.autoSend) {
                    RemoteCodec.sendButton(this.column, this.row, false, true);
                    break;
                }
                break;
            }
        }
    }
}

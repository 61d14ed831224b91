/*
 * Copies one timing dialog's settings into MainActivity's per-button arrays at [row][column] when
 * a dialog button is clicked. Four pairs of on/off radios set the start, trail, zero and one
 * enable flags. Eight text fields are then parsed as integers, and each is stored only if it is
 * non-negative, so a bad field is logged and keeps its old value without blocking the others. When
 * autoSend is set the cell is sent last, after every value here has been stored.
 */
package app.listeners;

import android.content.DialogInterface;
import android.widget.EditText;
import android.widget.RadioButton;

import com.ralvalor.irremotecreator.MainActivity;

public final class TimingDialogListener implements DialogInterface.OnClickListener {

    /**
     * The header, end, protoValidB and one radio pairs feed buttonStartEnabled,
     * buttonTrailEnabled, buttonZeroEnabled and buttonOneEnabled, in that order.
     */
    public final RadioButton headerHighOnRadio;
    public final int row;
    /**
     * row and column index every array written here, always the same cell.
     */
    public final int column;
    public final RadioButton headerHighOffRadio;
    public final RadioButton endHighOnRadio;
    public final RadioButton endHighOffRadio;
    public final RadioButton protoValidBOnRadio;
    public final RadioButton protoValidBOffRadio;
    public final RadioButton oneHighOnRadio;
    public final RadioButton oneHighOffRadio;
    /**
     * The header, end, zero and one edits feed buttonStartHigh/Low, buttonTrailHigh/Low,
     * buttonZeroHigh/Low and buttonOneHigh/Low.
     */
    public final EditText headerHighEdit;
    public final EditText headerLowEdit;
    public final EditText endHighEdit;
    public final EditText endLowEdit;
    public final EditText zeroHighEdit;
    public final EditText zeroLowEdit;
    public final EditText oneHighEdit;
    public final EditText oneLowEdit;

    public TimingDialogListener(RadioButton headerHighOnRadio, int row, int column, RadioButton headerHighOffRadio, RadioButton endHighOnRadio, RadioButton endHighOffRadio, RadioButton protoValidBOnRadio, RadioButton protoValidBOffRadio, RadioButton oneHighOnRadio, RadioButton oneHighOffRadio, EditText headerHighEdit, EditText headerLowEdit, EditText endHighEdit, EditText endLowEdit, EditText zeroHighEdit, EditText zeroLowEdit, EditText oneHighEdit, EditText oneLowEdit) {
        this.headerHighOnRadio = headerHighOnRadio;
        this.row = row;
        this.column = column;
        this.headerHighOffRadio = headerHighOffRadio;
        this.endHighOnRadio = endHighOnRadio;
        this.endHighOffRadio = endHighOffRadio;
        this.protoValidBOnRadio = protoValidBOnRadio;
        this.protoValidBOffRadio = protoValidBOffRadio;
        this.oneHighOnRadio = oneHighOnRadio;
        this.oneHighOffRadio = oneHighOffRadio;
        this.headerHighEdit = headerHighEdit;
        this.headerLowEdit = headerLowEdit;
        this.endHighEdit = endHighEdit;
        this.endLowEdit = endLowEdit;
        this.zeroHighEdit = zeroHighEdit;
        this.zeroLowEdit = zeroLowEdit;
        this.oneHighEdit = oneHighEdit;
        this.oneLowEdit = oneLowEdit;
    }

    /**
     * The dialogInterface and which arguments are not read, so the same writes happen for any
     * button this listener is attached to.
     */
    @Override
    public final void onClick(final DialogInterface dialogInterface, final int which) {
        // A flag changes only if one radio of its pair is checked. With neither checked it keeps
        // its old value, and with both checked the off radio, tested second, wins.
        if (this.headerHighOnRadio.isChecked()) {
            MainActivity.buttonStartEnabled[this.row][this.column] = true;
        }
        if (this.headerHighOffRadio.isChecked()) {
            MainActivity.buttonStartEnabled[this.row][this.column] = false;
        }
        if (this.endHighOnRadio.isChecked()) {
            MainActivity.buttonTrailEnabled[this.row][this.column] = true;
        }
        if (this.endHighOffRadio.isChecked()) {
            MainActivity.buttonTrailEnabled[this.row][this.column] = false;
        }
        if (this.protoValidBOnRadio.isChecked()) {
            MainActivity.buttonZeroEnabled[this.row][this.column] = true;
        }
        if (this.protoValidBOffRadio.isChecked()) {
            MainActivity.buttonZeroEnabled[this.row][this.column] = false;
        }
        if (this.oneHighOnRadio.isChecked()) {
            MainActivity.buttonOneEnabled[this.row][this.column] = true;
        }
        if (this.oneHighOffRadio.isChecked()) {
            MainActivity.buttonOneEnabled[this.row][this.column] = false;
        }
        // value12 holds the parsed number and boolean3 records that parsing worked. The negative
        // check clears the flag again, so only a parsed value of zero or more is stored.
        int value12 = 0;
        boolean boolean3 = false;
        try {
            // Integer.valueOf throws NumberFormatException on empty text, surrounding spaces or
            // numbers beyond the int range. Example: "" logs a conversion message, "-5" parses but
            // is rejected as negative, and "0" and "9000" are stored.
            value12 = Integer.valueOf(headerHighEdit.getText().toString());
            boolean3 = true;
        } catch (NumberFormatException e13) {
            e13.printStackTrace();
            MainActivity.addLog(1, 0, "Could not covert Header High value to a integer!");
        }
        // Zero is accepted; only values below zero are rejected.
        if (boolean3 && value12 < 0) {
            MainActivity.addLog(1, 0, "Header High value cannot be negative!");
            boolean3 = false;
        }
        // A rejected value leaves buttonStartHigh untouched rather than resetting it to zero.
        if (boolean3) {
            MainActivity.buttonStartHigh[this.row][this.column] = value12;
        }
        int value13 = 0;
        boolean boolean4 = false;
        try {
            value13 = Integer.valueOf(headerLowEdit.getText().toString());
            boolean4 = true;
        } catch (NumberFormatException e14) {
            e14.printStackTrace();
            MainActivity.addLog(1, 0, "Could not covert Header Low value to a integer!");
        }
        if (boolean4 && value13 < 0) {
            MainActivity.addLog(1, 0, "Header Low value cannot be negative!");
            boolean4 = false;
        }
        if (boolean4) {
            MainActivity.buttonStartLow[this.row][this.column] = value13;
        }
        // The remaining six fields repeat this pattern with their own log messages, and none of
        // them has an upper bound.
        int value14 = 0;
        boolean boolean5 = false;
        try {
            value14 = Integer.valueOf(endHighEdit.getText().toString());
            boolean5 = true;
        } catch (NumberFormatException e15) {
            e15.printStackTrace();
            MainActivity.addLog(1, 0, "Could not covert End High value to a integer!");
        }
        if (boolean5 && value14 < 0) {
            MainActivity.addLog(1, 0, "End High value cannot be negative!");
            boolean5 = false;
        }
        if (boolean5) {
            MainActivity.buttonTrailHigh[this.row][this.column] = value14;
        }
        int value15 = 0;
        boolean boolean6 = false;
        try {
            value15 = Integer.valueOf(endLowEdit.getText().toString());
            boolean6 = true;
        } catch (NumberFormatException e16) {
            e16.printStackTrace();
            MainActivity.addLog(1, 0, "Could not covert End Low value to a integer!");
        }
        if (boolean6 && value15 < 0) {
            MainActivity.addLog(1, 0, "End Low value cannot be negative!");
            boolean6 = false;
        }
        if (boolean6) {
            MainActivity.buttonTrailLow[this.row][this.column] = value15;
        }
        int value16 = 0;
        boolean boolean7 = false;
        try {
            value16 = Integer.valueOf(zeroHighEdit.getText().toString());
            boolean7 = true;
        } catch (NumberFormatException e17) {
            e17.printStackTrace();
            MainActivity.addLog(1, 0, "Could not covert Zero High value to a integer!");
        }
        if (boolean7 && value16 < 0) {
            MainActivity.addLog(1, 0, "Zero High value cannot be negative!");
            boolean7 = false;
        }
        if (boolean7) {
            MainActivity.buttonZeroHigh[this.row][this.column] = value16;
        }
        int value17 = 0;
        boolean boolean8 = false;
        try {
            value17 = Integer.valueOf(zeroLowEdit.getText().toString());
            boolean8 = true;
        } catch (NumberFormatException e18) {
            e18.printStackTrace();
            MainActivity.addLog(1, 0, "Could not covert Zero Low value to a integer!");
        }
        if (boolean8 && value17 < 0) {
            MainActivity.addLog(1, 0, "Zero Low value cannot be negative!");
            boolean8 = false;
        }
        if (boolean8) {
            MainActivity.buttonZeroLow[this.row][this.column] = value17;
        }
        // The one high and low fields follow the same rule, and a failure in one still lets the
        // other be stored.
        int value18 = 0;
        boolean boolean9 = false;
        try {
            value18 = Integer.valueOf(oneHighEdit.getText().toString());
            boolean9 = true;
        } catch (NumberFormatException e19) {
            e19.printStackTrace();
            MainActivity.addLog(1, 0, "Could not covert One High value to a integer!");
        }
        if (boolean9 && value18 < 0) {
            MainActivity.addLog(1, 0, "One High value cannot be negative!");
            boolean9 = false;
        }
        if (boolean9) {
            MainActivity.buttonOneHigh[this.row][this.column] = value18;
        }
        int value19 = 0;
        boolean boolean10 = false;
        try {
            value19 = Integer.valueOf(oneLowEdit.getText().toString());
            boolean10 = true;
        } catch (NumberFormatException e20) {
            e20.printStackTrace();
            MainActivity.addLog(1, 0, "Could not covert One Low value to a integer!");
        }
        if (boolean10 && value19 < 0) {
            MainActivity.addLog(1, 0, "One Low value cannot be negative!");
            boolean10 = false;
        }
        if (boolean10) {
            MainActivity.buttonOneLow[this.row][this.column] = value19;
        }
        // Sending comes last, after every field has been checked and stored, with column passed
        // before row to RemoteCodec.sendButton.
        if (MainActivity.autoSend) {
            RemoteCodec.sendButton(this.column, this.row, false, true);
        }
    }
}

/*
 * When the view gains focus, re-reads valueEdit as a bit count, using the same type gate as the
 * bits dialog. If the count is 0 to 32 and differs from activity.bitCount, it becomes the new
 * bitCount and valueLabel is refreshed through describeBits. Losing focus does nothing. Bad or
 * out-of-range text is dropped without a log entry, and no per-cell array is written here.
 */
package app.listeners;

import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.ralvalor.irremotecreator.MainActivity;

public final class BitsFocusListener implements View.OnFocusChangeListener {
  public final MainActivity activity;
  public final int kind;
  public final int subKind;
  public final int row;
  public final int column;
  public final EditText valueEdit;
  public final TextView valueLabel;
  public BitsFocusListener(MainActivity activity, int kind, int subKind, int row, int column, EditText valueEdit, TextView valueLabel) {
    this.activity=activity;
    this.kind=kind;
    this.subKind=subKind;
    this.row=row;
    this.column=column;
    this.valueEdit=valueEdit;
    this.valueLabel=valueLabel;
  }

  @Override
  public final void onFocusChange(View view,boolean hasFocus){
    if(hasFocus) {
      // Gate: kind 1, kind 4 with subKind 2, or kind 6 when buttonFields at this cell is nonzero.
      boolean bitsChanged = kind == 1;
      if (kind == 4 && subKind == 2) {
        bitsChanged = true;
      }
      boolean bitCheck = false;
      if ((kind == 6 && MainActivity.buttonFields[row][column] != 0) || bitsChanged) {
        bitCheck = true;
      }
      if (bitCheck) { // control for bits change
        /* check bits value */
        int bitValue=0;
        boolean bitsError = false;
        boolean parseError = false;
        try {
          bitValue=Integer.valueOf((valueEdit.getText().toString()));
        } catch (NumberFormatException e) {
          parseError = true;
        }
        if (!parseError) {
          if (bitValue < 0 || bitValue > 32) { // control the bit value
            bitsError = true;
          }
          if (!bitsError) { // if the value is legal
            // The label is rewritten only on a real change, so typing 16 while bitCount is already
            // 16 leaves it untouched.
            if (bitValue != activity.bitCount) {
              activity.bitCount = bitValue;
              valueLabel.setText(activity.describeBits(kind,subKind));
            }
          }
        }
      }
    }
  }
}

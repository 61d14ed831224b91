/*
 * Turns the checked option of a ten-option dialog into an order number for one cell, then resends
 * that button in autoSend mode. Each option is tested by a separate if, so if more than one were
 * checked, the highest-numbered one would decide the result. If none is checked, buttonOrders
 * keeps its previous value.
 */
package app.listeners;

import android.content.DialogInterface;
import android.widget.RadioButton;

import com.ralvalor.irremotecreator.MainActivity;

/**
 * When the dialog is confirmed, stores which of the ten options is checked, as 1 to 10, in
 * buttonOrders[row][column].
 */
public final class PaletteChoiceListener implements DialogInterface.OnClickListener {
  /**
   * The constructor takes optionOne first, then row and column, then options two to ten.
   */
  public final RadioButton optionOne;
  public final int row;
  public final int column;
  public final RadioButton optionTwo;
  public final RadioButton optionThree;
  public final RadioButton optionFour;
  public final RadioButton optionFive;
  public final RadioButton optionSix;
  public final RadioButton optionSeven;
  public final RadioButton optionEight;
  public final RadioButton optionNine;
  public final RadioButton optionTen;
  public PaletteChoiceListener(RadioButton optionOne, int row, int column, RadioButton optionTwo, RadioButton optionThree, RadioButton optionFour, RadioButton optionFive, RadioButton optionSix, RadioButton optionSeven, RadioButton optionEight, RadioButton optionNine, RadioButton optionTen) {
    this.optionOne=optionOne;
    this.row=row;
    this.column=column;
    this.optionTwo=optionTwo;
    this.optionThree=optionThree;
    this.optionFour=optionFour;
    this.optionFive=optionFive;
    this.optionSix=optionSix;
    this.optionSeven=optionSeven;
    this.optionEight=optionEight;
    this.optionNine=optionNine;
    this.optionTen=optionTen;
  }

  @Override
  public final void onClick(DialogInterface dialog, int which){
    // For example, with only optionFour checked, buttonOrders[row][column] ends up as 4.
    if(optionOne.isChecked()){
      MainActivity.buttonOrders[row][column]=1;
    }
    if(optionTwo.isChecked()){
      MainActivity.buttonOrders[row][column]=2;
    }
    if(optionThree.isChecked()){
      MainActivity.buttonOrders[row][column]=3;
    }
    if(optionFour.isChecked()){
      MainActivity.buttonOrders[row][column]=4;
    }
    if(optionFive.isChecked()){
      MainActivity.buttonOrders[row][column]=5;
    }
    if(optionSix.isChecked()){
      MainActivity.buttonOrders[row][column]=6;
    }
    if(optionSeven.isChecked()){
      MainActivity.buttonOrders[row][column]=7;
    }
    if(optionEight.isChecked()){
      MainActivity.buttonOrders[row][column]=8;
    }
    if(optionNine.isChecked()){
      MainActivity.buttonOrders[row][column]=9;
    }
    if(optionTen.isChecked()){
      MainActivity.buttonOrders[row][column]=10;
    }
    // A resend happens only in autoSend mode; sendButton takes column before row.
    if(MainActivity.autoSend){
      RemoteCodec.sendButton(column,row,false,true);
    }
  }
}

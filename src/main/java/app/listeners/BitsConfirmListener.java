/*
 * Handles the confirm button of the bits dialog for one cell of one bank. It first copies the
 * checked base radio into MainActivity.numberBase. For the allowed types it then checks the typed
 * bit count and stores it in the bank's bits array and in activity.bitCount. Finally it either
 * parses the value field or zeroes the bank's value, and resends the button in autoSend mode. A
 * bit entry that is rejected or skipped leaves the earlier bitCount, and that count still decides
 * the value step.
 */
package app.listeners;

import android.content.DialogInterface;
import android.widget.EditText;
import android.widget.RadioButton;

import com.ralvalor.irremotecreator.MainActivity;

public final class BitsConfirmListener implements DialogInterface.OnClickListener {
  public final MainActivity activity;
  public final RadioButton decimalRadio;
  public final RadioButton hexRadio;
  public final RadioButton binaryRadio;
  public final int remoteType;
  /**
   * Selects the target arrays: 0 command, 1 address, 2 extra. Any other value writes neither a
   * bits nor a value entry.
   */
  public final int bankIndex;
  public final int row;
  public final int column;
  public final EditText bitsEdit;
  public final EditText valueEdit;
  public BitsConfirmListener(MainActivity activity, RadioButton decimalRadio, RadioButton hexRadio, RadioButton binaryRadio, int remoteType, int bankIndex, int row, int column, EditText bitsEdit, EditText valueEdit) {
    this.activity=activity;
    this.decimalRadio=decimalRadio;
    this.hexRadio=hexRadio;
    this.binaryRadio=binaryRadio;
    this.remoteType=remoteType;
    this.bankIndex=bankIndex;
    this.row=row;
    this.column=column;
    this.bitsEdit=bitsEdit;
    this.valueEdit=valueEdit;
  }

  @Override
  public final void onClick(DialogInterface dialog, int which){
    if(decimalRadio.isChecked()){
      MainActivity.numberBase=10;
    }
    if(hexRadio.isChecked()){
      MainActivity.numberBase=16;
    }
    if(binaryRadio.isChecked()){
      MainActivity.numberBase=2;
    }
    // The bit count is editable only for type 1, for type 4 bank 2, and for type 6 when
    // buttonFields at this cell is nonzero; otherwise bitCount is kept.
    boolean bitsChanged=remoteType==1;
    if(remoteType==4&&bankIndex==2){
      bitsChanged=true;
    }
    boolean bitCheck=false;
    if((remoteType==6&&MainActivity.buttonFields[row][column]!= 0)||bitsChanged){
      bitCheck=true;
    }
    if(bitCheck){
      int bitValue=0;
      boolean parseError=false;
      try{
        // Empty or non-numeric text such as "" or "8a" throws here; it is logged and nothing is
        // stored.
        bitValue=Integer.valueOf((bitsEdit.getText().toString()));
      } catch (NumberFormatException e) {
        e.printStackTrace();
        MainActivity.addLog(1,0,"Could not covert bits value to a integer!");
        parseError=true;
      }
      boolean bitError=false;
      if(!parseError){
        // Accepts 0 to 32 inclusive, so 32 is kept and 33 is logged and dropped.
        if(bitValue<0||bitValue>32){ // control the bit value
          MainActivity.addLog(1,0,"Bits out of range!");
          bitError=true;
        }
        if(!bitError){
          if(bankIndex==0) {
            MainActivity.buttonCommandBits[row][column] = bitValue; // command
          }else if(bankIndex==1){
            MainActivity.buttonAddressBits[row][column] = bitValue; // address
          }else if(bankIndex==2){
            MainActivity.buttonExtraBits[row][column] = bitValue; // extra
          }
          // bitCount is set after the array so that the test below sees the new width.
          activity.bitCount=bitValue;
        }
      }
    }
    // A width of 0, for example bits "0", skips parsing and forces the bank's value to 0L.
    if(activity.bitCount>0){
      String valueInput=valueEdit.getText().toString();
      MainActivity.parseValue(activity,valueInput,row,column,bankIndex,true);
    }else{
      if(bankIndex == 0){
        MainActivity.buttonCommandValues[row][column]=0L; // 0 by default
      }else if(bankIndex == 1){
        MainActivity.buttonAddressValues[row][column]=0L; // 0 by default
      }else if(bankIndex==2){
        MainActivity.buttonExtraValues[row][column]=0L; // 0 by default
      }
    }
    if(MainActivity.autoSend){
      // sendButton takes column before row.
      RemoteCodec.sendButton(column,row,false,true);
    }
  }
}

/*
 * Runs when the radio group selection changes. It re-reads the bit count with the same type gate
 * as the other bit listeners, and on a change it updates activity.bitCount and the label. It then
 * calls parseValue on the value text while numberBase still holds the earlier choice. Only after
 * that is numberBase set from the checked radio and the field refilled through
 * RemoteCodec.formatValue. Moving the base update above parseValue would change which base is in
 * force during that call.
 */
package app.listeners;

import android.widget.EditText;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.ralvalor.irremotecreator.MainActivity;

public final class ProtocolRadioListener implements RadioGroup.OnCheckedChangeListener {
  public final MainActivity activity;
  public final int type;
  public final int subtype;
  public final int row;
  public final int column;
  public final EditText bitsEdit;
  public final TextView valueLabel;
  public final EditText nameEdit;
  public final RadioButton decimalRadio;
  public final RadioButton hexRadio;
  public final RadioButton binaryRadio;
  public ProtocolRadioListener(MainActivity activity,int type,int subtype,int row,int column,EditText bitsEdit,TextView valueLabel,EditText nameEdit,RadioButton decimalRadio,RadioButton hexRadio,RadioButton binaryRadio) {
    this.activity=activity;
    this.type=type;
    this.subtype=subtype;
    this.row=row;
    this.column=column;
    this.bitsEdit=bitsEdit;
    this.valueLabel=valueLabel;
    this.nameEdit=nameEdit;
    this.decimalRadio=decimalRadio;
    this.hexRadio=hexRadio;
    this.binaryRadio=binaryRadio;
  }

  @Override
  public final void onCheckedChanged(RadioGroup group, int checkedId){
    boolean bitsChanged=type==1;
    if(type==4 && subtype==2){
      bitsChanged=true;
    }
    boolean bitCheck=false;
    if((type==6&& MainActivity.buttonFields[row][column]!= 0)||bitsChanged){
      bitCheck=true;
    }

    if(bitCheck){
      /* check bits value */
      int bitValue=0;
      boolean bitsError=false;
      boolean parseError=false;
      try{
        bitValue=Integer.valueOf((bitsEdit.getText().toString()));
      } catch (NumberFormatException e) {
        // Bad text is dropped silently here, unlike the confirm dialog, which logs it.
        parseError=true;
      }
      if(!parseError){
        if(bitValue<0||bitValue>32){ // control the bit value
          bitsError=true;
        }
        if(!bitsError){
          if(bitValue!=activity.bitCount){
            activity.bitCount=bitValue;

            valueLabel.setText(activity.describeBits(type,subtype)); // set label
          }
        }
      }
    }

    // get value
    String valueInput=nameEdit.getText().toString();
    // The last argument is false here, while BitsConfirmListener passes true.
    MainActivity.parseValue(activity,valueInput,row,column,subtype,false);

    // This is an else-if chain, so the first checked radio decides. With none checked, numberBase
    // keeps its value.
    if(decimalRadio.isChecked()){
      MainActivity.numberBase=10;
    }else if(hexRadio.isChecked()){
      MainActivity.numberBase=16;
    }else if(binaryRadio.isChecked()){
      MainActivity.numberBase=2;
    }
    // The field is always refilled from activity.editValue, whatever the subtype.
    long formatValue=activity.editValue;
    nameEdit.setText(RemoteCodec.formatValue(activity.bitCount,formatValue));
    // The label is set again even when the bit count did not change above.
    valueLabel.setText(activity.describeBits(type,subtype));
  }
}

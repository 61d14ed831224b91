/*
 * Applies one property edit from a dialog to a button, chosen by action: 0 is size, 1 is raw
 * pattern text, and any other value is frequency. Numeric input goes through Integer.valueOf. Bad
 * text or an out-of-range number is logged and leaves the stored value as it was. Pattern and
 * frequency changes resend the button when autoSend is set.
 */
package app.listeners;

import android.content.DialogInterface;
import android.widget.EditText;

import com.ralvalor.irremotecreator.MainActivity;

public final class ButtonPropertyListener implements DialogInterface.OnClickListener {
  public final int action;
  public final MainActivity activity;
  public final EditText inputEdit;
  public final int remoteIndex;
  public final int buttonIndex;
  public ButtonPropertyListener(MainActivity activity,EditText inputEdit,int remoteIndex,int buttonIndex, int action) {
    this.action=action;
    this.activity=activity;
    this.inputEdit=inputEdit;
    this.remoteIndex=remoteIndex;
    this.buttonIndex=buttonIndex;
  }

  @Override
  public final void onClick(DialogInterface dialog, int which) {
    switch (action) {
      case 0:
        int newSize = 0;
        boolean parseError=false;
        try{
          newSize=Integer.valueOf(inputEdit.getText().toString());
        } catch (NumberFormatException e) {
          e.printStackTrace();
          MainActivity.addLog(1,0,"Could not covert Size value to a number!");
          parseError=true;
        }
        if(!parseError){
          // Size must be from 1 up to both frameWidths and frameHeights for this remote; a rejected
          // size is only logged.
          if(newSize<=0){
            MainActivity.addLog(1,0,"Button size has to be greater than zero!");
          }else if(newSize>MainActivity.frameWidths[remoteIndex]){
            MainActivity.addLog(1,0,"Button size cannot be greater than remote width!");
          }else if(newSize>MainActivity.frameHeights[remoteIndex]){
            MainActivity.addLog(1,0,"Button size cannot be greater than remote height!");
          }else{
             // buttonSizes is indexed [buttonIndex][remoteIndex], the reverse of the pattern and
             // frequency arrays below.
             MainActivity.buttonSizes[buttonIndex][remoteIndex]=newSize;
          }
        }
        break;
      case 1:
        // The text is placed in the shared clipboardText before applyPattern runs. What
        // clipboardText holds after the call is stored, with null stored as "".
        MainActivity.clipboardText=inputEdit.getText().toString();
        MainActivity.applyPattern(remoteIndex,buttonIndex);
        if(MainActivity.clipboardText!=null){
           MainActivity.buttonRawPatterns[remoteIndex][buttonIndex]=MainActivity.clipboardText;
        }else{
           MainActivity.buttonRawPatterns[remoteIndex][buttonIndex]="";
        }
        // Labels are refreshed only after the new pattern is stored.
        activity.showKeyPairLabels(remoteIndex,buttonIndex);
        if(MainActivity.autoSend){
          RemoteCodec.sendButton(buttonIndex,remoteIndex,false,true);
        }
        break;
      default:
        int newValue = 0;
        boolean parseError2=false;
        try{
          newValue=Integer.valueOf(inputEdit.getText().toString());
        } catch (NumberFormatException e) {
          e.printStackTrace();
          MainActivity.addLog(1,0,"Could not covert Frequency value to a integer!");
          parseError2=true;
        }
        if(!parseError2){
          // No upper bound is checked: any positive int is kept, while 0 or -5 is logged and
          // ignored.
          if(newValue <= 0){
            MainActivity.addLog(1,0,"Frequency cannot be zero or negative!");
          }else{
            MainActivity.buttonFrequencies[remoteIndex][buttonIndex]=newValue;
            if(MainActivity.autoSend){
              RemoteCodec.sendButton(buttonIndex,remoteIndex,false,true);
            }
          }
        }
      break;
    }
  }
}

/*
 * On dialog confirm, applies the grid settings to one remote and can also move one button's
 * centre. The two check boxes set gridShown and snapToGrid directly. The size entry updates the
 * shared gridSize only when it is valid. The shared grid values are then copied into this remote's
 * slots, and only then are the centre fields read.
 */
package app.listeners;

import android.content.DialogInterface;
import android.widget.CheckBox;
import android.widget.EditText;

import com.ralvalor.irremotecreator.MainActivity;

public final class GridSettingsListener implements DialogInterface.OnClickListener {
  public final CheckBox flagOneCheck;
  public final CheckBox flagTwoCheck;
  public final EditText gridSizeEdit;
  public final int remoteIndex;
  public final int buttonIndex;
  public final EditText centerXEdit;
  public final EditText centerYEdit;
  public GridSettingsListener(CheckBox flagOneCheck,CheckBox flagTwoCheck,EditText gridSizeEdit,int remoteIndex,int buttonIndex,EditText centerXEdit,EditText centerYEdit) {
    this.flagOneCheck=flagOneCheck;
    this.flagTwoCheck=flagTwoCheck;
    this.gridSizeEdit=gridSizeEdit;
    this.remoteIndex=remoteIndex;
    this.buttonIndex=buttonIndex;
    this.centerXEdit=centerXEdit;
    this.centerYEdit=centerYEdit;
  }

  @Override
  public final void onClick(DialogInterface dialog,int which){
    MainActivity.gridShown=flagOneCheck.isChecked();
    MainActivity.snapToGrid=flagTwoCheck.isChecked();

    int newGrid=0;
    boolean parseError=false;
    try{
      newGrid=Integer.valueOf(gridSizeEdit.getText().toString());
    } catch (NumberFormatException e) {
      e.printStackTrace();
      MainActivity.addLog(1,0,"Could not convert Grid Size value to a number!");
      parseError=true;
    }
    // The grid must be at least 2 and no larger than frameWidths or frameHeights for this remote. A
    // failure is only logged and gridSize keeps its old value.
    if(!parseError){
      if(newGrid<2){
        MainActivity.addLog(1,0,"Grid size cannot be less than 2");
      }else if(newGrid>MainActivity.frameWidths[remoteIndex]){
        MainActivity.addLog(1,0,"Grid size cannot be greater than remote width");
      }else if(newGrid>MainActivity.frameHeights[remoteIndex]){
        MainActivity.addLog(1,0,"Grid size cannot be greater than remote height");
      }else{
         MainActivity.gridSize=newGrid;
      }
    }
    // The copy runs even when the new size was rejected. For example, typing 1 keeps the old
    // shared size, say 10, and stores 10 for this remote.
    MainActivity.remoteGridSizes[remoteIndex]=MainActivity.gridSize;
    MainActivity.remoteGridShown[remoteIndex]=MainActivity.gridShown;
    MainActivity.remoteSnapToGrid[remoteIndex]=MainActivity.snapToGrid;
    // A negative buttonIndex means only the remote's grid is changed, and the centre fields are
    // not read.
    if(buttonIndex >= 0){
      int newCenterX=0;
      parseError=false;
      try{
        newCenterX=Integer.valueOf(centerXEdit.getText().toString());
      } catch (NumberFormatException e) {
        e.printStackTrace();
        MainActivity.addLog(1,0,"Could not convert Center X value to a number!");
        parseError=true;
      }
      if(!parseError){
        // X is accepted from 0 to frameWidths inclusive, so on a remote 200 wide, 200 is kept and
        // 201 is rejected. Y follows the same rule with frameHeights.
        if(newCenterX<0){
          MainActivity.addLog(1,0,"Button Center X cannot be less than 0");
        }else if(newCenterX>MainActivity.frameWidths[remoteIndex]){
          MainActivity.addLog(1,0,"Button Center X cannot be greater than remote width");
        }else{
          // The centre arrays are indexed [buttonIndex][remoteIndex].
          MainActivity.buttonCenterXs[buttonIndex][remoteIndex]=newCenterX;
        }
      }
      // Y is checked on its own, so a valid X is stored even when Y is bad.
      int newCenterY=0;
      parseError=false;
      try{
        newCenterY=Integer.valueOf(centerYEdit.getText().toString());
      } catch (NumberFormatException e) {
        e.printStackTrace();
        MainActivity.addLog(1,0,"Could not convert Center Y value to a number!");
        parseError=true;
      }
      if(!parseError){
        if(newCenterY<0){
          MainActivity.addLog(1,0,"Button Center Y cannot be less than 0");
        }else if(newCenterY>MainActivity.frameHeights[remoteIndex]){
          MainActivity.addLog(1,0,"Button Center Y cannot be greater than remote height");
        }else{
          MainActivity.buttonCenterYs[buttonIndex][remoteIndex]=newCenterY;
        }
      }
    }
  }
}

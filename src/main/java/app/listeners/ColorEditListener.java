/*
 * On dialog confirm, saves the name and title colour of the remote at index. The name loses its
 * line breaks and is cut to 150 characters. Red, green and blue each start from the current
 * remoteTitleColors entry and are replaced only by a parsed value from 0 to 255. A blank or bad
 * field therefore keeps that channel's old value. The colour is rebuilt as opaque ARGB and copied
 * to the two preview paints.
 */
package app.listeners;

import android.content.DialogInterface;
import android.graphics.Color;
import android.widget.EditText;

import com.ralvalor.irremotecreator.MainActivity;

public final class ColorEditListener implements DialogInterface.OnClickListener {
  public final EditText nameEdit;
  public final int index;
  public final EditText redEdit;
  public final EditText greenEdit;
  public final EditText blueEdit;
  public ColorEditListener(EditText nameEdit,int index,EditText redEdit,EditText greenEdit, EditText blueEdit) {
    this.nameEdit=nameEdit;
    this.index=index;
    this.redEdit=redEdit;
    this.greenEdit=greenEdit;
    this.blueEdit=blueEdit;
  }

  @Override
  public final void onClick(DialogInterface dialog, int which){
    // read values
    String editName=nameEdit.getText().toString();
    // Newlines are removed before the length check, so a 151-character name holding one "\n"
    // becomes 150 and is not cut.
    editName=editName.replace("\n", "");
    if(editName.length() > 150){
      editName=editName.substring(0,150);
      MainActivity.addLog(1,0,"Name shorterned to "+String.valueOf(150)+" characters");
    }
    MainActivity.frameNames[index]=editName;

    // Unpacks the stored ARGB value. For example, 0xff3366cc gives red 51, green 102 and blue 204,
    // and the alpha byte is ignored.
    int color = MainActivity.remoteTitleColors[index];
    int red = (color & 0xff0000) >> 16;
    int green = (color & 0xff00) >> 8;
    int blue = (color & 0xff);

    int newValue=0;
    boolean parseError=false;
    try{
      newValue=Integer.valueOf(redEdit.getText().toString());
    } catch (NumberFormatException e) {
      e.printStackTrace();
      MainActivity.addLog(1,0,"Could not covert Red value to a number!");
      parseError=true;
    }
    if(!parseError){
      if(newValue<0){
        MainActivity.addLog(1,0,"Red component of color cannot be less than 0");
      }else if(newValue>255){
        MainActivity.addLog(1,0,"Red component of color cannot be greater than 255");
      }else{
        red=newValue;
      }
    }

    // The value and the error flag are reset before each channel, so an error on red does not
    // block green.
    newValue=0;
    parseError=false;
    try{
      newValue=Integer.valueOf(greenEdit.getText().toString());
    } catch (NumberFormatException e) {
      e.printStackTrace();
      MainActivity.addLog(1,0,"Could not covert Green value to a number!");
      parseError=true;
    }
    if(!parseError){
      if(newValue<0){
        MainActivity.addLog(1,0,"Green component of color cannot be less than 0");
      }else if(newValue>255){
        MainActivity.addLog(1,0,"Green component of color cannot be greater than 255");
      }else{
        green=newValue;
      }
    }

    newValue=0;
    parseError=false;
    try{
      newValue=Integer.valueOf(blueEdit.getText().toString());
    } catch (NumberFormatException e) {
      e.printStackTrace();
      MainActivity.addLog(1,0,"Could not covert Blue value to a number!");
      parseError=true;
    }
    if(!parseError){
      if(newValue<0){
        MainActivity.addLog(1,0,"Blue component of color cannot be less than 0");
      }else if(newValue>255){
        MainActivity.addLog(1,0,"Blue component of color cannot be greater than 255");
      }else{
        blue=newValue;
      }
    }

    // Alpha is forced to 0xff and each channel is masked to one byte, so 51, 102, 204 rebuilds
    // 0xff3366cc.
    MainActivity.remoteTitleColors[index]=0xff000000 | ((red & 0xff) << 16) |((green&0xff) << 8) | (blue & 0xff);

    // Color.rgb also gives full alpha, so the previews match the stored colour.
    MainActivity.previewFill.setColor(Color.rgb(red,green,blue)); // set paint color
    MainActivity.previewBorder.setColor(Color.rgb(red,green,blue)); // set border color
  }
}

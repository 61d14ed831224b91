/*
 * On click, overwrites the two edit fields with MainActivity.customWidth and customHeight as
 * decimal text.
 */
package app.listeners;

import android.view.View;
import android.widget.EditText;

import com.ralvalor.irremotecreator.MainActivity;

public final class CoordinateFillListener implements View.OnClickListener {
  public final EditText xEdit;
  public final EditText yEdit;
  public CoordinateFillListener(EditText xEdit,EditText yEdit) {
    this.xEdit=xEdit;
    this.yEdit=yEdit;
  }

  @Override
  public final void onClick(View v){
    xEdit.setText(String.valueOf(MainActivity.customWidth));
    yEdit.setText(String.valueOf(MainActivity.customHeight));
  }
}

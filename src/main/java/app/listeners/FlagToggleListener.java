/*
 * Checkbox listener whose index picks which static setting in MainActivity stores the new checked
 * state: keepScreenOn for 0, confirmDeleteEnabled for 1, confirmButtonDeleteEnabled otherwise.
 */
package app.listeners;

import android.view.WindowManager;
import android.widget.CompoundButton;

import com.ralvalor.irremotecreator.MainActivity;

public final class FlagToggleListener implements CompoundButton.OnCheckedChangeListener {
    public final int index;
    public final MainActivity activity;

    public FlagToggleListener(MainActivity mainActivity, int i) {
        this.index = i;
        this.activity = mainActivity;
    }

    @Override
    public final void onCheckedChanged(CompoundButton compoundButton, boolean z) {
        switch (this.index) {
            case 0:
                MainActivity.keepScreenOn = z;
                // For index 0 the window flag is also set or cleared at once, so the
                // keep-screen-on effect applies only while this activity's window is showing.
                if (z) {
                    this.activity.getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
                } else {
                    this.activity.getWindow().clearFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
                }
                return;
            case 1:
                MainActivity.confirmDeleteEnabled = z;
                return;
            default:
                MainActivity.confirmButtonDeleteEnabled = z;
                return;
        }
    }
}

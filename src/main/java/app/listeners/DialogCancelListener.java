/*
 * Handles the button of many dialogs, choosing the behaviour by action code. Most codes, including
 * any code not listed, just cancel the dialog. Codes 9 and 19 do nothing here. Code 12 starts the
 * file worker if needed and requests a save. Code 14 clears all remotes by resetting shared
 * counters.
 */
package app.listeners;

import android.content.DialogInterface;

import com.ralvalor.irremotecreator.MainActivity;

public final class DialogCancelListener implements DialogInterface.OnClickListener {
  public final int action;
  public final MainActivity activity;
  public DialogCancelListener(MainActivity activity, int action) {
    this.action=action;
    this.activity=activity;
  }

  @Override
  public final void onClick(DialogInterface dialog, int which){
    switch(action){
      case 0:
        dialog.cancel();
        break;
      case 1:
        dialog.cancel();
        break;
      case 2:
        dialog.cancel();
        break;
      case 3:
        dialog.cancel();
        break;
      case 4:
        dialog.cancel();
        break;
      case 5:
        dialog.cancel();
        break;
      case 6:
        dialog.cancel();
        break;
      case 7:
        dialog.cancel();
        break;
      case 8:
        dialog.cancel();
        break;
      case 9:
        // Codes 9 and 19 neither cancel the dialog nor change any state.
        break;
      case 10:
        dialog.cancel();
        break;
      case 11:
        dialog.cancel();
        break;
      case 12:
        // The worker is started only when fileWorkerRunning is false, but saveRequested is set in both
        // cases.
        if(!MainActivity.fileWorkerRunning){
          activity.startFileWorker();
        }
        // saveRequested is set after startFileWorker is called, and it is set even when a worker
        // is already running.
        MainActivity.saveRequested=true;
        break;
      case 13:
        dialog.cancel();
        break;
      case 14:
        // Only the log entry depends on remoteCount being above 0; dirty, remoteCount and activeSlot
        // are reset either way.
        if(MainActivity.remoteCount>0){
          MainActivity.addLog(0,0,"All Remotes Deleted");
        }
        // Only dirty, remoteCount and activeSlot are reset; this method clears no per-remote
        // array.
        activity.dirty=false;
        MainActivity.remoteCount=0;
        MainActivity.activeSlot=0;
      break;
      case 15:
        dialog.cancel();
        break;
      case 16:
        dialog.cancel();
        break;
      case 17:
        dialog.cancel();
        break;
      case 18:
        dialog.cancel();
        break;
      case 19:
        break;
      case 20:
        dialog.cancel();
        break;
      case 21:
        dialog.cancel();
        break;
      case 22:
        dialog.cancel();
        break;
      case 23:
        dialog.cancel();
        break;
      case 24:
        dialog.cancel();
        break;
      case 25:
        dialog.cancel();
        break;
      case 26:
        dialog.cancel();
        break;
      case 27:
        dialog.cancel();
        break;
      case 28:
        dialog.cancel();
        break;
      default:
        dialog.cancel();
      break;
    }
  }
}

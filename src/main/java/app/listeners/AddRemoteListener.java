/*
 * Handles the positive button of an add-remote dialog. The EditText is read at click time and,
 * depending on index, the text goes into MainActivity.pastedText or the activity's urlText. Both
 * paths share the 200-remote limit and start the file worker through startFileWorker when it is
 * not running. Each then raises loadRequested together with its own flag, pasteLoadRequested or
 * urlLoadRequested.
 */
package app.listeners;

import android.content.DialogInterface;
import android.widget.EditText;

import com.ralvalor.irremotecreator.MainActivity;

public final class AddRemoteListener implements DialogInterface.OnClickListener {
    public final int index;
    public final MainActivity activity;
    public final EditText textField;

    public AddRemoteListener(int i, EditText editText, MainActivity mainActivity) {
        this.index = i;
        this.activity = mainActivity;
        this.textField = editText;
    }

    @Override
    public final void onClick(DialogInterface dialogInterface, int i) {
        int i2 = this.index;
        MainActivity mainActivity = this.activity;
        EditText editText = this.textField;
        switch (i2) {
            // Index 0 is the pasted-text path. It has no emptiness check, so an empty field still
            // sets both load flags.
            case 0:
                MainActivity.pastedText = editText.getText().toString();
                // New remotes are allowed only while remoteCount is below 200. Otherwise the limit
                // dialog is shown and the flags stay unset.
                if (MainActivity.remoteCount < 200) {
                    // The worker is started only when fileWorkerRunning is false, and before the flags
                    // are set.
                    if (!MainActivity.fileWorkerRunning) mainActivity.startFileWorker();
                    MainActivity.pasteLoadRequested = true;
                    MainActivity.loadRequested = true;
                    return;
                }
                mainActivity.showMaxRemotesDialog();
                return;
            default:
                mainActivity.urlText = editText.getText().toString();
                if (mainActivity.urlText.length() > 0) {
                    if (mainActivity.urlText.length() > 5 && mainActivity.urlText.startsWith("http:")) {
                        mainActivity.urlText = "https:" + mainActivity.urlText.substring(5);
                    }
                    // The URL is added to the history before the limit check, so it is recorded
                    // even when the limit dialog is shown.
                    MainActivity.addToHistory(mainActivity.urlText);
                    if (MainActivity.remoteCount < 200) {
                        if (!MainActivity.fileWorkerRunning) mainActivity.startFileWorker();
                        MainActivity.urlLoadRequested = true;
                        MainActivity.loadRequested = true;
                        return;
                    }
                    mainActivity.showMaxRemotesDialog();
                } else {
                    // An empty URL only logs an error; the history and all flags stay untouched.
                    MainActivity.addLog(1, 3, "ERROR: Url missing");
                }
                return;
        }
    }
}

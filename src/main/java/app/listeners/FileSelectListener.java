/*
 * Positive-button handler of a file-choice dialog. The name in textView is accepted only if it
 * equals one of the first count entries of items. An accepted name becomes
 * MainActivity.importFileName, and a load is requested under the same 200-remote limit as other
 * additions. Every other outcome logs "No file selected!".
 */
package app.listeners;

import android.content.DialogInterface;
import android.widget.TextView;

import com.ralvalor.irremotecreator.MainActivity;

public final class FileSelectListener implements DialogInterface.OnClickListener {
    public final int index;
    public final MainActivity activity;
    public final TextView textView;
    public final int count;
    public final String[] items;

    /**
     * The first int is the item count and the second is the listener index, the reverse of the
     * field order.
     */
    public FileSelectListener(int i, int i2, TextView textView, MainActivity mainActivity, String[] strArr) {
        this.index = i2;
        this.activity = mainActivity;
        this.textView = textView;
        this.count = i;
        this.items = strArr;
    }

    @Override
    public final void onClick(DialogInterface dialogInterface, int i) {
        int i2 = this.index;
        MainActivity mainActivity = this.activity;
        String[] strArr = this.items;
        int i3 = this.count;
        TextView textView = this.textView;
        // Index 0 and every other index run the same steps.
        switch (i2) {
            case 0:
                String selected = textView.getText().toString();
                // A count of zero or less skips the search and goes straight to the "No file
                // selected!" log.
                if (i3 <= 0) break;
                boolean found = false;
                // count must not exceed items.length. The scan looks only at the first count
                // entries and does not stop early. For example, with items {"a","b"} and count 1,
                // the text "b" is not accepted.
                for (int i4 = 0; i4 < i3; i4++) {
                    if (selected.equals(strArr[i4])) {
                        found = true;
                    }
                }
                if (!found) break;
                // The accepted name is stored in importFileName, and the 200-remote limit applies as
                // when adding remotes.
                MainActivity.importFileName = selected;
                if (MainActivity.remoteCount < 200) {
                    if (!MainActivity.fileWorkerRunning) mainActivity.startFileWorker();
                    MainActivity.loadRequested = true;
                    return;
                }
                mainActivity.showMaxRemotesDialog();
                return;
            default:
                String selected2 = textView.getText().toString();
                if (i3 <= 0) break;
                boolean found2 = false;
                for (int i4 = 0; i4 < i3; i4++) {
                    if (selected2.equals(strArr[i4])) {
                        found2 = true;
                    }
                }
                if (!found2) break;
                MainActivity.importFileName = selected2;
                if (MainActivity.remoteCount < 200) {
                    if (!MainActivity.fileWorkerRunning) mainActivity.startFileWorker();
                    MainActivity.loadRequested = true;
                    return;
                }
                mainActivity.showMaxRemotesDialog();
                return;
        }
        MainActivity.addLog(0, 0, "No file selected!");
    }
}

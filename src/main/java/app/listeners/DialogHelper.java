/*
 * Gives the activity's dialog builders a negative button whose click goes to a
 * DialogCancelListener made from the activity and code, and returns the same builder for chaining.
 */
package app.listeners;

import android.app.AlertDialog;

import com.ralvalor.irremotecreator.MainActivity;

/** Shared pieces of the activity's dialogs. */
public final class DialogHelper {
    private DialogHelper() {
    }

    /** Sets a negative button that closes the dialog through DialogCancelListener(activity, code). */
    public static AlertDialog.Builder withNegativeButton(MainActivity activity, int code, AlertDialog.Builder builder, String text) {
        return builder.setNegativeButton(text, new DialogCancelListener(activity, code));
    }
}

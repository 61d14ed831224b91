/*
 * Handles a dialog click with one of four actions chosen by kind, casting value to the type that
 * action needs, so a kind paired with the wrong value type fails with ClassCastException.
 */
package app.dialogs;

import android.content.DialogInterface;
import android.net.Uri;

import java.util.concurrent.atomic.AtomicInteger;

import app.core.ServiceRegistry;

public final class MultiActionListener implements DialogInterface.OnClickListener {

    public final int kind;

    public final Object value;

    public MultiActionListener(int kind, Object value) {
        this.kind = kind;
        this.value = value;
    }

    @Override
    public final void onClick(DialogInterface dialog, int which) {
        int kind = this.kind;
        Object value = this.value;
        switch (kind) {
            // Records the clicked item index so any other object holding the same AtomicInteger
            // can read it later.
            case 0:
                ((AtomicInteger) value).set(which);
                return;
            case 1:
                ((SettingsHost) value).proceed();
                return;
            // Opens a fixed help page using the PromptHost's context.
            case 2:
                IntentLauncher intentLauncher = ServiceRegistry.INSTANCE.intentLauncher;
                IntentLauncher.openUrl(((PromptHost) value).context, Uri.parse("https://support.google.com/dfp_premium/answer/7160685#push"));
                return;
            // Any kind other than 0, 1 or 2 cancels the dialog.
            default:
                dialog.cancel();
                return;
        }
    }
}

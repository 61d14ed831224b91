// Stand-in for the ad and consent SDK, which cannot be had here: only the members this app calls.
package app.dialogs;

import android.content.Context;

/** A host of SDK prompts. */
public final class PromptHost {
    public final Context context;

    public PromptHost(Context context) {
        this.context = context;
    }
}

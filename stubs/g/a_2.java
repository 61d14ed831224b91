// Stand-in for the toolbar support library, which cannot be had here: only the members this app calls.
package g;

import android.content.Context;

/** A toolbar menu item built from a title. */
public final class a_2 {
    public final Context context;
    public final CharSequence title;

    public a_2(Context context, CharSequence title) {
        this.context = context;
        this.title = title;
    }
}

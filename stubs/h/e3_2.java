// Stand-in for the toolbar support library, which cannot be had here: only the members this app calls.
package h;

import android.view.View;
import android.view.Window;

/** A toolbar wrapper: its view, title and window callback. */
public final class e3_2 {
    public final View a;
    public final CharSequence h;
    public Window.Callback k;

    public e3_2(View view, CharSequence title) {
        a = view;
        h = title;
    }
}

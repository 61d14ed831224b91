/*
 * Copies the text of a clicked list row into a target view, ignoring rows at or past a fixed
 * limit.
 */
package app.listeners;

import android.view.View;
import android.widget.AdapterView;
import android.widget.TextView;

public final class ItemSelectListener implements AdapterView.OnItemClickListener {

    public final int mode;
    public final int limit;
    public final TextView target;
    public final String[] items;

    public ItemSelectListener(int limit, int mode, TextView target, String[] items) {
        this.mode = mode;
        this.limit = limit;
        this.target = target;
        this.items = items;
    }
    
    /**
     * Both branches act alike: position i indexes items directly, so items must hold at least
     * limit entries. Example: with limit 3, a click on row 3 leaves target unchanged.
     */
    @Override
    public final void onItemClick(final AdapterView<?> adapterView, final View view, final int i, final long n) {
        switch (this.mode) {
            case 0:
                if (i < this.limit) {
                    this.target.setText(this.items[i]);
                    break;
                }
                break;
            default:
                if (i < this.limit) {
                    this.target.setText(this.items[i]);
                    break;
                }
                break;
        }
    }
}

/*
 * Turns editor actions into screen taps, deriving each position from the layout numbers that
 * MainActivity and RemoteCodec expose, so the steps follow the layout when it changes. panelPlace
 * computes the panel grid: a cell width from the column count, and a row height capped at that
 * width. The board helpers turn a button's stored centre, in remote units, into screen pixels.
 * fill and logged read back dialogs and the message log.
 */
package com.ralvalor.irremotecreator;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.widget.EditText;

import app.listeners.RemoteCodec;

/** Steps of the editor as a user takes them: tabs, panels, the board and the action bar. */
public abstract class EditorSteps extends AppTest {
    /**
     * The remote slot used throughout; the button tables are indexed [button][remote].
     */
    static final int R0 = 0;

    /** New remote from the list's control bar, then three new buttons from the action bar. */
    void createRemoteWithButtons() {
        // The right end of the bottom strip holds the new-remote control; mode 1 afterwards means
        // the editor is open.
        tap(MainActivity.screenWidth * 0.9f, MainActivity.screenHeight - 5);
        assertEquals(1, MainActivity.mode);
        for (int n = 0; n < 3; n++) tapAction(0);
    }

    void tapAction(int action) {
        // The action bar is five equal cells, and action + 0.5 lands in the middle of one. For
        // example, action 0 on a 1080-wide screen taps x = 108.
        tap(MainActivity.screenWidth / 5.0f * (action + 0.5f), MainActivity.screenHeight - 5);
    }

    void tapTab(int editMode) {
        // Tabs are ninths of the width, and tab editMode sits in cell editMode - 1, one and a half
        // menu heights down. Tab 1 on a 1080-wide screen is at x = 60.
        tap(MainActivity.screenWidth / 9.0f * (editMode - 0.5f), RemoteCodec.menuHeight * 1.5f);
    }

    float[] panelPlace(int editMode, int index) {
        int columns = RemoteCodec.panelColumns(editMode);
        int count = RemoteCodec.panelCount(editMode);
        float cell = MainActivity.screenWidth / (float) columns;
        // Rows share the space between panelTop and actionTop, using ceiling division for the row
        // count, and are never taller than a cell. For example, 9 controls in 4 columns make (9 +
        // 3) / 4 = 3 rows.
        float row = Math.min(cell, (RemoteCodec.actionTop - RemoteCodec.panelTop) / ((count + columns - 1) / columns));
        return new float[] {(index % columns + 0.5f) * cell, RemoteCodec.panelTop + (index / columns + 0.5f) * row};
    }

    /** Opens tab editMode and taps control index of its panel. */
    void tapPanel(int editMode, int index) {
        tapTab(editMode);
        float[] place = panelPlace(editMode, index);
        tap(place[0], place[1]);
    }

    float boardX(int button) {
        return MainActivity.boardLeft + MainActivity.buttonCenterXs[button][R0] * MainActivity.cellScale;
    }

    float boardY(int button) {
        return MainActivity.boardTop + MainActivity.buttonCenterYs[button][R0] * MainActivity.cellScale;
    }

    void select(int button) {
        // Spreads buttons 150 units apart vertically so that a tap on one cannot land on another;
        // button 1 goes to y = 210.
        MainActivity.buttonCenterYs[button][R0] = 60 + 150 * button;
        tap(boardX(button), boardY(button));
        assertEquals(button, MainActivity.selectedIndex);
    }

    /** Sets the fields of the latest dialog, in order, and presses OK. */
    void fill(String... values) {
        android.view.View view = shadowOf(latestDialog()).getView();
        java.util.List<EditText> edits = new java.util.ArrayList<>();
        collect(view, edits);
        // A null entry skips its field and leaves the dialog's text as it is. Fields are matched
        // by their order in the view tree.
        for (int n = 0; n < values.length; n++) if (values[n] != null) edits.get(n).setText(values[n]);
        clickButton(AlertDialog.BUTTON_POSITIVE);
    }

    /**
     * Depth-first, so the edit fields come out in layout order.
     */
    static void collect(android.view.View view, java.util.List<EditText> edits) {
        if (view instanceof EditText) edits.add((EditText) view);
        if (view instanceof android.view.ViewGroup) {
            for (int n = 0; n < ((android.view.ViewGroup) view).getChildCount(); n++) {
                collect(((android.view.ViewGroup) view).getChildAt(n), edits);
            }
        }
    }

    boolean logged(String text) {
        // Reads at most the first 100 messages, or fewer if logCount is smaller.
        for (int n = 0; n < Math.min(100, MainActivity.logCount); n++) {
            if (MainActivity.logMessages[n].contains(text)) return true;
        }
        return false;
    }
}

/*
 * Walks through the editor as a user would: building a remote, then moving, styling, resizing,
 * duplicating and deleting its buttons and remotes, checking the MainActivity tables after each
 * step. Tap positions come from EditorSteps, so each test begins with createRemoteWithButtons and
 * selects buttons by tapping their centres. Some effects appear later than the tap that causes
 * them, and the tests wait for them with waitFor. The last test stops the render thread and reads
 * the frame that BitmapSurfaceShadow collected.
 */
package com.ralvalor.irremotecreator;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.view.MotionEvent;
import android.widget.CheckBox;
import android.widget.EditText;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

import app.listeners.RemoteCodec;

@RunWith(RobolectricTestRunner.class)
public class EditorTest extends EditorSteps {
    @Test
    public void buttonsAreAddedAndMovedByDragAndNudge() {
        createRemoteWithButtons();
        assertEquals(1, MainActivity.remoteCount);
        // Three add taps made three buttons in slot R0.
        assertEquals(3, MainActivity.frameCellCounts[R0]);
        select(1);
        float x = boardX(1);
        float y = boardY(1);
        touch(MotionEvent.ACTION_DOWN, x, y);
        // The drag moves by 40 and 20 remote units, scaled to pixels. The y centre goes from 210,
        // where select placed it, to 230.
        touch(MotionEvent.ACTION_MOVE, x + 40 * MainActivity.cellScale, y + 20 * MainActivity.cellScale);
        touch(MotionEvent.ACTION_UP, x + 40 * MainActivity.cellScale, y + 20 * MainActivity.cellScale);
        assertEquals(190, MainActivity.buttonCenterXs[1][R0]);
        assertEquals(230, MainActivity.buttonCenterYs[1][R0]);
        select(2);
        // Control 3 of tab 1's panel nudges the button right, and holding it keeps the button
        // moving.
        float[] right = panelPlace(1, 3);
        tapTab(1);
        touch(MotionEvent.ACTION_DOWN, right[0], right[1]);
        waitFor(() -> MainActivity.buttonCenterXs[2][R0] >= 153);
        touch(MotionEvent.ACTION_UP, right[0], right[1]);
        int stopped = MainActivity.buttonCenterXs[2][R0];
        // Lets time pass after ACTION_UP; a nudge that carried on after release would change the
        // position.
        waitFor(() -> true);
        assertEquals(stopped, MainActivity.buttonCenterXs[2][R0]);
    }

    @Test
    public void buttonLooksAreSetThroughPanelsAndDialogs() {
        createRemoteWithButtons();
        select(0);
        tapPanel(2, 0);
        fill("80");
        assertEquals(80, MainActivity.buttonSizes[0][R0]);
        tapPanel(5, 0);
        // Fields in dialog order: label, 20, rotation 10, 2, 3, then red, green and blue as 255,
        // 0, 0.
        fill("Play", "20", "10", "2", "3", "255", "0", "0");
        assertEquals("Play", MainActivity.buttonLabels[0][R0]);
        assertTrue(MainActivity.buttonHasText[0][R0]);
        assertEquals(10, MainActivity.buttonTextRotations[0][R0]);
        assertEquals(255, MainActivity.buttonTextRed[0][R0]);
        tapPanel(3, 14);
        assertEquals(14, MainActivity.buttonShapes[0][R0]);
        tapPanel(4, 20);
        assertEquals(20, MainActivity.buttonColorEffects[0][R0]);
        tapPanel(6, 5);
        assertEquals(5, MainActivity.buttonIcons[0][R0]);
        tapPanel(6, 33);
        // Control 33 of the icon panel sets the icon rotation to 45.
        assertEquals(45, MainActivity.buttonIconRotations[0][R0]);
    }

    @Test
    public void remoteIsRenamedResizedAndGivenABackground() {
        createRemoteWithButtons();
        tapPanel(8, 0);
        // Name, then title red 10, green 20 and blue 30, packed with full alpha as 0xFF0A141E.
        fill("Kitchen", "10", "20", "30");
        assertEquals("Kitchen", MainActivity.frameNames[R0]);
        assertEquals(0xFF0A141E, MainActivity.remoteTitleColors[R0]);
        tapPanel(8, 1);
        fill("600", "1200");
        assertEquals(600, MainActivity.frameWidths[R0]);
        // Resizing alone leaves button 0's centre at x 150 in remote units.
        assertEquals(150, MainActivity.buttonCenterXs[0][R0]);
        tapPanel(8, 1);
        ((CheckBox) find(shadowOf(latestDialog()).getView(), "Scale the buttons")).setChecked(true);
        // With "Scale the buttons" checked, halving the width from 600 to 300 halves the centre
        // from 150 to 75.
        fill("300", "600");
        assertEquals(75, MainActivity.buttonCenterXs[0][R0]);
        assertEquals(30, MainActivity.buttonSizes[0][R0]);
        tapPanel(9, 2);
        // Background cell 2 sets mode 1 with value 1; the test then waits for backgroundReady
        // before going on.
        assertEquals(1, MainActivity.backgroundModes[R0]);
        assertEquals(1, MainActivity.backgroundValues[R0]);
        waitFor(() -> MainActivity.backgroundReady);
        tapPanel(8, 1);
        // Fit Screen makes the shown remote fill the height: its left edge at 0 and its height
        // times shownScale equal to scaleY, within one pixel.
        clickText("Fit Screen");
        clickButton(AlertDialog.BUTTON_POSITIVE);
        activity.onBackPressed();
        tap(MainActivity.screenWidth * 0.1f, MainActivity.screenHeight - 5);
        assertEquals(2, MainActivity.mode);
        assertEquals(0, RemoteCodec.shownLeft, 1);
        assertEquals(MainActivity.scaleY, MainActivity.frameHeights[R0] * RemoteCodec.shownScale, 1);
    }

    @Test
    public void eachRemoteKeepsItsOwnGrid() {
        createRemoteWithButtons();
        // Grid settings belong to each remote. Remote 0 gets a shown grid of 40, a new remote from
        // cell 3 starts with 20 and hidden, and picking remote 0 again from cell 6 restores 40.
        tapPanel(1, 4);
        ((CheckBox) find(shadowOf(latestDialog()).getView(), "Show grid")).setChecked(true);
        fill("40");
        tapPanel(8, 3);
        assertEquals(1, MainActivity.activeSlot);
        assertEquals(20, MainActivity.gridSize);
        assertFalse(MainActivity.gridShown);
        tapPanel(8, 6);
        shadowOf(latestDialog()).clickOnItem(0);
        assertEquals(0, MainActivity.activeSlot);
        assertEquals(40, MainActivity.gridSize);
        assertTrue(MainActivity.gridShown);
    }

    @Test
    public void buttonsAndRemotesAreDuplicatedAndDeletedAfterConfirming() {
        createRemoteWithButtons();
        select(2);
        // Action 1 duplicates the selected button and selects the copy at index 3.
        tapAction(1);
        assertEquals(4, MainActivity.frameCellCounts[R0]);
        assertEquals(3, MainActivity.selectedIndex);
        // Action 3 only asks for confirmation; the count drops once the positive button is
        // pressed.
        tapAction(3);
        assertEquals(4, MainActivity.frameCellCounts[R0]);
        clickButton(AlertDialog.BUTTON_POSITIVE);
        assertEquals(3, MainActivity.frameCellCounts[R0]);
        // Cell 4 of the remote tab copies the remote into slot 1 and makes that copy active.
        tapPanel(8, 4);
        assertEquals(2, MainActivity.remoteCount);
        assertEquals(1, MainActivity.activeSlot);
        assertEquals(3, MainActivity.frameCellCounts[1]);
        tapPanel(8, 5);
        clickButton(AlertDialog.BUTTON_POSITIVE);
        assertEquals(1, MainActivity.remoteCount);
        tapPanel(8, 5);
        clickButton(AlertDialog.BUTTON_POSITIVE);
        assertEquals(0, MainActivity.remoteCount);
        // With no remotes left, the render loop must keep ticking: lastTickMs has to advance by
        // more than 100 ms while the render thread stays alive.
        long frame = MainActivity.lastTickMs;
        waitFor(() -> MainActivity.lastTickMs > frame + 100);
        assertTrue(activity.surface.thread.isAlive());
        // The create control of the empty list then adds a new remote.
        tap(MainActivity.screenWidth * 0.5f, MainActivity.createTop + MainActivity.createHeight * 0.5f);
        assertEquals(1, MainActivity.remoteCount);
    }

    @Test
    public void wrongValuesAreLoggedAndChangeNothing() {
        createRemoteWithButtons();
        select(0);
        int size = MainActivity.buttonSizes[0][R0];
        tapPanel(2, 0);
        // An empty size cannot be parsed, and the failure is logged.
        fill("");
        assertTrue(logged("Could not covert Size value to a number!"));
        tapPanel(2, 0);
        // 301 is wider than the 300-unit remote, so it is refused and the size stays the same.
        fill("301");
        assertTrue(logged("Button size cannot be greater than remote width!"));
        assertEquals(size, MainActivity.buttonSizes[0][R0]);
        tapPanel(8, 1);
        // Width 30 is below the minimum of 40, so the width stays 300.
        fill("30", "600");
        assertTrue(logged("Remote width cannot be less than 40"));
        assertEquals(300, MainActivity.frameWidths[R0]);
    }

    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    @Config(qualifiers = "w360dp-h640dp-xhdpi")
    public void renderedFrameShowsTheBoardWithTheSelection() throws Exception {
        createRemoteWithButtons();
        select(0);
        // Gives the render thread time to draw before it is stopped, so the bitmap holds a
        // finished frame.
        Thread.sleep(300);
        activity.stopRenderThread();
        Bitmap frame = display().holder.frame;
        // A point two pixels inside the board's bottom-left corner shows the board colour
        // 0x303040.
        assertEquals(Color.rgb(0x30, 0x30, 0x40), frame.getPixel((int) MainActivity.boardLeft + 2, (int) MainActivity.boardBottom - 2));
        float half = MainActivity.buttonSizes[0][R0] * MainActivity.cellScale * 0.5f;
        // The top edge of selected button 0, half its scaled size above the centre, is drawn in
        // the selection red.
        assertEquals(Color.rgb(230, 40, 40), frame.getPixel((int) boardX(0), (int) (boardY(0) - half)));
        // Button 1 is drawn over the board, so its centre pixel differs from the board colour.
        assertNotEquals(Color.rgb(0x30, 0x30, 0x40), frame.getPixel((int) boardX(1), (int) boardY(1)));
    }
}

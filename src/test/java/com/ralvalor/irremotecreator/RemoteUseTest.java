/*
 * Drives the remote list and the opened remote with touch events, and checks what reaches
 * ConsumerIrManager. That manager is a Mockito mock here, so every transmit call is recorded with
 * its frequency and pattern. Each test imports ImportTest's script, two remotes per import, then
 * installs the mock and grants the transmit permission. Tap positions come from the active slot's
 * stored button centres, scaled by shownScale and shifted by shownLeft and shownTop. Sends and
 * animations are awaited with waitFor before anything is checked.
 */
package com.ralvalor.irremotecreator;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;
import static org.mockito.ArgumentMatchers.any;
import static org.mockito.ArgumentMatchers.anyInt;
import static org.mockito.Mockito.atLeast;
import static org.mockito.Mockito.mock;
import static org.mockito.Mockito.verify;

import android.graphics.Bitmap;
import android.graphics.Color;
import android.hardware.ConsumerIrManager;
import android.view.MotionEvent;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.mockito.ArgumentCaptor;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

import java.util.List;

import app.listeners.RemoteCodec;

@RunWith(RobolectricTestRunner.class)
public class RemoteUseTest extends AppTest {
    ConsumerIrManager ir = mock(ConsumerIrManager.class);

    void importScript(int times) throws Exception {
        for (int n = 0; n < times; n++) RemoteCodec.parseScript(ImportTest.script());
        MainActivity.irManager = ir;
        MainActivity.hasTransmitPermission = true;
    }

    float buttonX(int button) {
        return RemoteCodec.shownLeft + MainActivity.buttonCenterXs[button][MainActivity.activeSlot] * RemoteCodec.shownScale;
    }

    float buttonY(int button) {
        return RemoteCodec.shownTop + MainActivity.buttonCenterYs[button][MainActivity.activeSlot] * RemoteCodec.shownScale;
    }

    /** Opens the selected remote with the Use control of the list. */
    void use() {
        tap(MainActivity.screenWidth * 0.1f, MainActivity.screenHeight - 5);
        assertEquals(2, MainActivity.mode);
    }

    /** Taps a button of the shown remote and gives back the pattern sent at frequency. */
    int[] sent(int button, int frequency, int count) {
        tap(buttonX(button), buttonY(button));
        // count is the running total of sends in the test, not the sends of this tap, so
        // successive calls pass 1, 2 and 3.
        waitFor(() -> MainActivity.sentCount == count);
        ArgumentCaptor<int[]> pattern = ArgumentCaptor.forClass(int[].class);
        // Only calls at this frequency are captured, and atLeast(1) accepts earlier sends at the
        // same frequency; the last pattern captured is the one from this tap.
        verify(ir, atLeast(1)).transmit(org.mockito.ArgumentMatchers.eq(frequency), pattern.capture());
        List<int[]> all = pattern.getAllValues();
        return all.get(all.size() - 1);
    }

    @Test
    public void listScrollsWithTheArrowsAndATapSelects() throws Exception {
        importScript(2);
        // The list band lies between noRemotesTop and controlsTop; holding near the right edge
        // scrolls until the fourth cell, the last remote of two imports, ends at the visible edge.
        float middle = (MainActivity.noRemotesTop + RemoteCodec.controlsTop) * 0.5f;
        touch(MotionEvent.ACTION_DOWN, MainActivity.screenWidth - 2, middle);
        waitFor(() -> MainActivity.scrollOffset == MainActivity.cellWidth * 4 - MainActivity.visibleWidth);
        touch(MotionEvent.ACTION_UP, MainActivity.screenWidth - 2, middle);
        float x = MainActivity.cellWidth * 3.5f - MainActivity.scrollOffset;
        tap(x, middle);
        assertEquals(3, MainActivity.activeSlot);
        touch(MotionEvent.ACTION_DOWN, 2, middle);
        waitFor(() -> MainActivity.scrollOffset == 0);
        touch(MotionEvent.ACTION_UP, 2, middle);
    }

    @Test
    public void tappedButtonsSendTheirCodes() throws Exception {
        importScript(1);
        use();
        int[] nec = sent(0, 38000, 1);
        waitFor(() -> !MainActivity.buttonPressed[0]);
        assertEquals(9000, nec[0]);
        assertEquals(4500, nec[1]);
        // address 0x04 then its inverse, command 0x08 then its inverse, least significant bit first
        long bits = 0;
        // Entry 2 is the first bit mark, so the space of bit n sits at index 3 + 2n, and a 1690
        // space is a 1 bit.
        for (int n = 0; n < 32; n++) if (nec[3 + 2 * n] == 1690) bits |= 1L << n;
        assertEquals(0xF708FB04L, bits);
        // The pattern ends with the NEC repeat burst of 9000, 2250 and 560.
        assertArrayEquals(new int[] {9000, 2250, 560}, java.util.Arrays.copyOfRange(nec, nec.length - 3, nec.length));
        int[] rc5 = sent(4, 36000, 2);
        assertEquals(889, rc5[0]);
        MainActivity.activeSlot = 1;
        // Recomputes the layout for slot 1 before buttonX and buttonY read it; that remote's
        // button 1 sends just two data bits, 0 then 1, before the closing mark.
        RemoteCodec.updateLayout();
        assertArrayEquals(new int[] {9000, 4500, 560, 560, 560, 1690, 560}, sent(1, 38000, 3));
    }

    @Test
    public void holdingAButtonRepeatsIt() throws Exception {
        importScript(1);
        use();
        touch(MotionEvent.ACTION_DOWN, buttonX(2), buttonY(2));
        waitFor(() -> MainActivity.sentCount >= 3);
        touch(MotionEvent.ACTION_UP, buttonX(2), buttonY(2));
        verify(ir, atLeast(3)).transmit(anyInt(), any());
    }

    /**
     * Drags to the right by part of the screen width, starting near the shown remote's top-left
     * corner, then waits for the slide animation to end.
     */
    void swipe(float part) {
        float x = RemoteCodec.shownLeft + 5;
        float y = RemoteCodec.shownTop + 5;
        touch(MotionEvent.ACTION_DOWN, x, y);
        touch(MotionEvent.ACTION_MOVE, x + MainActivity.screenWidth * part, y);
        touch(MotionEvent.ACTION_UP, x + MainActivity.screenWidth * part, y);
        waitFor(() -> MainActivity.animProgress == 0);
    }

    @Test
    public void swipedInRemoteIsShownAndTappedAtItsOwnPlace() throws Exception {
        importScript(1);
        // This 300 by 200 remote comes after the two imported ones, so it takes slot 2, and its
        // one button sits at its centre.
        RemoteCodec.parseScript("new_remote(\"Small\",300,200,#000000)\nadd_button(150,100,80,0,0,0)\ntransmit_nec(38000,1,2,0,1,0,0)\n");
        use();
        swipe(0.5f);
        assertEquals(2, MainActivity.activeSlot);
        assertEquals(0, MainActivity.sentCount);
        // where the small remote shows when it is opened from the list
        float scale = Math.min(MainActivity.screenWidth / 300.0f, MainActivity.scaleY / 200.0f);
        float x = (MainActivity.screenWidth - 300 * scale) * 0.5f + 150 * scale;
        float y = RemoteCodec.useTop + (MainActivity.scaleY - 200 * scale) * 0.5f + 100 * scale;
        tap(x, y);
        waitFor(() -> MainActivity.sentCount == 1);
        swipe(0.1f);
        assertEquals(2, MainActivity.activeSlot);
        tap(x, y);
        waitFor(() -> MainActivity.sentCount == 2);
    }

    @Test
    public void bannerHidesNoPartOfTheRemote() throws Exception {
        importScript(1);
        use();
        float bottom = RemoteCodec.shownTop + MainActivity.frameHeights[0] * RemoteCodec.shownScale;
        // The remote's scaled bottom edge must stay at least 50 dp, converted with the display
        // density, above the bottom of the screen.
        assertTrue(bottom <= MainActivity.screenHeight - 50 * activity.getResources().getDisplayMetrics().density);
    }

    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    @Config(qualifiers = "w360dp-h640dp-xhdpi")
    public void renderedRemoteShowsItsButtonsWithText() throws Exception {
        importScript(1);
        use();
        // Waits for loading to begin and for the render clock to pass pressTimes[0] by over 300
        // ms. It then stops the render thread so the frame holds still while it is read.
        waitFor(() -> MainActivity.loadStep > 0 && MainActivity.lastTickMs > MainActivity.pressTimes[0] + 300);
        Thread.sleep(300);
        activity.stopRenderThread();
        Bitmap frame = display().holder.frame;
        int background = frame.getPixel((int) RemoteCodec.shownLeft + 3,
                (int) (RemoteCodec.shownTop + MainActivity.frameHeights[0] * RemoteCodec.shownScale) - 3);
        assertEquals(Color.rgb(0x20, 0x30, 0x50), background);
        // the white text "Power" on the button's face
        int white = 0;
        float half = MainActivity.buttonSizes[0][0] * RemoteCodec.shownScale * 0.5f;
        // The scan covers a square of button 0's scaled size around its centre; more than 20
        // near-white pixels, with all channels above 220, count as its text.
        for (int x = (int) (buttonX(0) - half); x < buttonX(0) + half; x++) {
            for (int y = (int) (buttonY(0) - half); y < buttonY(0) + half; y++) {
                int pixel = frame.getPixel(x, y);
                if (Color.red(pixel) > 220 && Color.green(pixel) > 220 && Color.blue(pixel) > 220) white++;
            }
        }
        assertTrue(white > 20);
        assertNotEquals(background, frame.getPixel((int) buttonX(1), (int) buttonY(1)));
    }
}

/*
 * Drives the transmit-code tab (edit mode 7) through taps and dialogs, and checks both the
 * per-button tables in MainActivity and the pulse patterns given to a mocked ConsumerIrManager.
 * codeButton builds a remote, selects button 0 and picks a transmit type from panel cell type.
 * send taps the Send cell, waits for sentCount to grow and returns the last captured pattern.
 * Panel cells are addressed by index, as seen in the tests: 8 is frequency, 9 command, 12 timings,
 * 13 repeats, 14 order, 15 field and 17 send.
 */
package com.ralvalor.irremotecreator;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.mockito.ArgumentMatchers.eq;
import static org.mockito.Mockito.mock;
import static org.mockito.Mockito.verify;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.ClipData;
import android.hardware.ConsumerIrManager;
import android.widget.EditText;
import android.widget.RadioButton;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.mockito.ArgumentCaptor;
import org.robolectric.RobolectricTestRunner;

import app.listeners.RemoteCodec;

import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class CodePanelTest extends EditorSteps {
    /**
     * codeButton installs this mock as MainActivity.irManager, and send reads its transmit calls.
     */
    ConsumerIrManager ir = mock(ConsumerIrManager.class);

    /** A new remote with one selected button, on the code panel. */
    void codeButton(int type) {
        createRemoteWithButtons();
        select(0);
        tapPanel(7, type);
        assertEquals(type, MainActivity.buttonTransmitTypes[0][R0]);
        // Both values are set so that Send can reach the mock transmitter.
        MainActivity.irManager = ir;
        MainActivity.hasTransmitPermission = true;
    }

    /** Taps Send and gives back the last pattern sent at frequency. */
    int[] send(int frequency) {
        int before = MainActivity.sentCount;
        // Cell 17 is Send. The test then waits on sentCount rather than assuming the send has
        // finished.
        tapPanel(7, 8 + 9);
        waitFor(() -> MainActivity.sentCount == before + 1);
        ArgumentCaptor<int[]> pattern = ArgumentCaptor.forClass(int[].class);
        // atLeast(1) is used because earlier sends in the same test also reached the mock; the
        // captor keeps every call in order, so the last pattern belongs to this send.
        verify(ir, org.mockito.Mockito.atLeast(1)).transmit(eq(frequency), pattern.capture());
        List<int[]> all = pattern.getAllValues();
        return all.get(all.size() - 1);
    }

    /**
     * Checks the radio button with this text in the latest dialog's view.
     */
    void radio(String text) {
        ((RadioButton) find(shadowOf(latestDialog()).getView(), text)).setChecked(true);
    }

    @Test
    public void necButtonSendsItsAddressAndCommandAtItsFrequency() {
        codeButton(2);
        tapPanel(7, 8);
        // 36000 is checked first, so picking 38000 is a real change of selection whichever button
        // started checked.
        radio("36000");
        radio("38000");
        clickButton(AlertDialog.BUTTON_POSITIVE);
        assertEquals(38000, MainActivity.buttonFrequencies[0][R0]);
        tapPanel(7, 9);
        radio("Hex");
        fill(null, "08");
        tapPanel(7, 10);
        fill(null, "04");
        int[] frame = send(38000);
        // NEC sends address, inverted address, command, inverted command, least significant bit
        // first. Address 0x04 and command 0x08 therefore read back as 0x04 | 0xFB<<8 | 0x08<<16 |
        // 0xF7<<24 = 0xF708FB04. Bit spaces start at index 3, after the header mark and space and
        // the first bit's mark, and a one has a 1690 space.
        assertEquals(0xF708FB04L, EncoderTest.bits(frame, 3, 32, 1690));
    }

    @Test
    public void valueKeepsWhenTheBaseChanges() {
        codeButton(1);
        tapPanel(7, 9);
        // The value field is found by its starting text, "0".
        EditText value = (EditText) find(shadowOf(latestDialog()).getView(), "0");
        radio("Decimal");
        value.setText("200");
        radio("Hex");
        // 200 is C8 in hex and 11001000 in binary. Each base switch rewrites the text, and
        // switching back to decimal must give 200 again.
        assertEquals("C8", value.getText().toString());
        radio("Binary");
        assertEquals("11001000", value.getText().toString());
        radio("Decimal");
        assertEquals("200", value.getText().toString());
        clickButton(AlertDialog.BUTTON_POSITIVE);
        assertEquals(200, MainActivity.buttonCommandValues[0][R0]);
    }

    @Test
    public void customTimingsRepeatsAndOrderShapeTheSentPattern() {
        codeButton(1);
        tapPanel(7, 12);
        // Eight timing fields in dialog order. The header pair 3000/1500 and the pair 300/300
        // (fields five and six) show up at the start of the frame below.
        fill("3000", "1500", "400", "7000", "300", "300", "300", "900");
        tapPanel(7, 14);
        radio("Command, address");
        clickButton(AlertDialog.BUTTON_POSITIVE);
        assertEquals(1, MainActivity.buttonOrders[0][R0]);
        tapPanel(7, 9);
        // Four command bits holding 0, so the first bit sent is the 300/300 pair.
        fill("4", "0");
        int[] frame = send(38000);
        assertArrayEquals(new int[] {3000, 1500, 300, 300}, java.util.Arrays.copyOf(frame, 4));
        // start, 4 command and 8 address bits, the trail's mark
        assertEquals(2 + 2 * 12 + 1, frame.length);
        tapPanel(7, 13);
        radio("3 times");
        radio("Repeat method");
        clickButton(AlertDialog.BUTTON_POSITIVE);
        // Three repeats with the repeat method checked are stored as 256 + 3; the low byte holds
        // the count.
        assertEquals(256 + 3, MainActivity.buttonRepeats[0][R0]);
        // the custom code sends whole frames, the trail's space joined with the gap
        assertEquals(3 * 28 - 1, send(38000).length);
    }

    @Test
    public void rc6FieldTakesItsOwnBits() {
        codeButton(6);
        tapPanel(7, 13);
        radio("3 times");
        clickButton(AlertDialog.BUTTON_POSITIVE);
        tapPanel(7, 15);
        radio("Field 6");
        clickButton(AlertDialog.BUTTON_POSITIVE);
        assertEquals(6, MainActivity.buttonFields[0][R0]);
        // & 255 strips the method flag, leaving the count 3.
        assertEquals(3, MainActivity.buttonRepeats[0][R0] & 255);
        tapPanel(7, 9);
        // 12 bits holding 4095 and 8 bits holding 255, each the largest value its width allows.
        fill("12", "4095");
        tapPanel(7, 10);
        fill("8", "255");
        assertEquals(12, MainActivity.buttonCommandBits[0][R0]);
        assertEquals(4095, MainActivity.buttonCommandValues[0][R0]);
        int total = 0;
        for (int value : send(38000)) total += value;
        // The total must exceed the leader 2666, the start 889 and 20 data bits of 888 each. That
        // is only a lower bound, since the field, the toggle and the three repeats add more time.
        assertTrue(total > 2666 + 889 + 20 * 888);
    }

    @Test
    public void rawPatternIsPastedFromTheClipboard() {
        codeButton(7);
        // The Paste control lives in the root layout, not in a dialog. It starts disabled and
        // turns on once the clipboard has text.
        android.view.View paste = find(MainActivity.rootLayout, "Paste");
        assertFalse(paste.isEnabled());
        // 560.4 checks that the fraction is dropped: the stored pattern keeps 560.
        activity.clipboard.setPrimaryClip(ClipData.newPlainText("ir", "9000 4500 560.4"));
        paste.performClick();
        find(MainActivity.rootLayout, "Set").performClick();
        assertEquals("9000,4500,560", MainActivity.buttonRawPatterns[0][R0]);
        assertArrayEquals(new int[] {9000, 4500, 560}, send(38000));
        // the layout sits above the panel's controls and follows the selected button and the tab
        assertTrue(activity.hiddenLayout.getTranslationY() + activity.hiddenLayout.getLayoutParams().height <= RemoteCodec.panelTop);
        // Selecting another button removes the paste view, and reselecting the raw button brings
        // it back with its stored pattern.
        select(1);
        assertFalse(MainActivity.pasteViewAdded);
        select(0);
        assertTrue(MainActivity.pasteViewAdded);
        assertEquals("9000,4500,560", ((EditText) activity.hiddenLayout.getChildAt(0)).getText().toString());
        // Leaving the code tab removes the paste view as well.
        tapTab(1);
        assertFalse(MainActivity.pasteViewAdded);
    }

    @Test
    public void outOfRangeBitsAndNegativeTimingsAreRefused() {
        codeButton(1);
        tapPanel(7, 9);
        // 40 bits is refused and logged, and the bit count stays 8.
        fill("40", "1");
        assertTrue(logged("Bits out of range!"));
        assertEquals(8, MainActivity.buttonCommandBits[0][R0]);
        assertEquals(1, MainActivity.buttonCommandValues[0][R0]);
        tapPanel(7, 12);
        fill("-5");
        assertTrue(logged("Header High value cannot be negative!"));
        assertEquals(5000, MainActivity.buttonStartHigh[0][R0]);
        tapPanel(7, 9);
        // 256 needs 9 bits, one more than 8 can hold, so the value stays 1.
        fill("8", "256");
        assertTrue(logged("Value does not fit in 8 bits!"));
        assertEquals(1, MainActivity.buttonCommandValues[0][R0]);
    }
}

/*
 * Checks RemoteCodec's encoders on single buttons built from a script, with no UI involved. encode
 * resets the remote count, parses a one-button remote plus one transmit line, and returns the
 * pattern for remote 0, button 0. bits reads a value back from a pattern by comparing every second
 * duration with the duration of a one, least significant bit first.
 */
package com.ralvalor.irremotecreator;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNull;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.Arrays;

import app.listeners.RemoteCodec;

/** The encoders' rules: each protocol's frame, bit order and repeats. */
@RunWith(RobolectricTestRunner.class)
public class EncoderTest {
    @Before
    public void empty() {
        // Each test starts with no remotes, so slot 0 is always the one encode builds.
        MainActivity.remoteCount = 0;
        MainActivity.currentRemote = 0;
    }

    /** The pattern of the one button of a remote made of transmit. */
    static int[] encode(String transmit, boolean repeat) {
        MainActivity.remoteCount = 0;
        // Every call replaces the previous remote, so button [0][0] always belongs to this
        // transmit line.
        RemoteCodec.parseScript("new_remote(\"T\",100,100,#000000)\nadd_button(50,50,20,0,0,0)\n" + transmit);
        return RemoteCodec.encode(0, 0, repeat);
    }

    /** Bits read from marks (SIRC) or spaces at positions first, first + 2, ... */
    static long bits(int[] pattern, int first, int count, int oneValue) {
        long value = 0;
        // Bit n is set when the duration at first + 2n equals oneValue. For example, spaces 1690
        // and 560 read from first give 0b01.
        for (int n = 0; n < count; n++) if (pattern[first + 2 * n] == oneValue) value |= 1L << n;
        return value;
    }

    @Test
    public void necRepeatsWithTheRepeatCodeOrTheWholeFrame() {
        int[] whole = encode("transmit_nec(38000,0x08,0x04,0,0,2,0)", false);
        // header, 32 bits and the stop mark, the gap, then the frame again
        assertEquals(67 + 1 + 67, whole.length);
        // Index 68 is the second frame's header mark, which follows the 67 entries of the first
        // frame and the gap at index 67.
        assertEquals(9000, whole[68]);
        assertEquals(4500, whole[69]);
        // The repeat method with repeat set to true gives only the NEC repeat code.
        int[] method = encode("transmit_nec(38000,0x08,0x04,0,1,1,0)", true);
        assertArrayEquals(new int[] {9000, 2250, 560}, method);
        int[] extended = encode("transmit_nec(38000,0x08,0xABCD,1,0,1,0)", false);
        // Extended NEC: the 16-bit address 0xABCD fills the first 16 bits, and command 0x08 with
        // its inverse 0xF7 follows from index 35, reading as 0xF708.
        assertEquals(0xABCDL, bits(extended, 3, 16, 1690));
        assertEquals(0xF708L, bits(extended, 35, 16, 1690));
    }

    @Test
    public void jvcAndSircSendTheirFields() {
        int[] jvc = encode("transmit_jvc(38000,0x21,0x03,1,2,0)", false);
        // The first field, 0x21, sits in the low byte and is sent first; 0x03 sits above it, and a
        // one has a 1574 space.
        assertEquals(0x2103L, bits(jvc, 3, 16, 1574));
        // the repeat method leaves the header out of the second frame
        assertEquals(526, jvc[36]);
        assertNotEquals(4200, jvc[37]);
        int[] sirc = encode("transmit_sirc(40000,0x12,0x01,0,1,0)", false);
        // A header mark and space, then 12 marks with the 11 spaces between them: 2 + 12 + 11 =
        // 25.
        assertEquals(25, sirc.length);
        // SIRC carries the value in its marks: 7 bits of 0x12, then 0x01 from bit 7.
        assertEquals(0x12L | 0x01L << 7, bits(sirc, 2, 12, 1200));
        int[] extended = encode("transmit_sirc(40000,0x12,0x01,2,1,0,0x7f,8)", false);
        // The extended form adds 8 bits of 0x7f from bit 12, for 20 bits in all.
        assertEquals(0x12L | 0x01L << 7 | 0x7fL << 12, bits(extended, 2, 20, 1200));
    }

    @Test
    public void rc5AndRc6AreManchesterWithAToggle() {
        int[] first = encode("transmit_rc5(36000,0x0c,0x00,1,1,0)", false);
        // Encoding the same button again gives the next frame. A call with repeat set to true
        // keeps the toggle of the call before it, which is why second and held match.
        int[] second = RemoteCodec.encode(0, 0, false);
        int[] held = RemoteCodec.encode(0, 0, true);
        // every level lasts one or two half bits
        for (int value : first) assertEquals(0, value % 889);
        assertArrayEquals(second, held);
        int[] rc6 = encode("transmit_rc6(36000,0x0c,0x05,3,1,0,12,8)", false);
        assertEquals(2666, rc6[0]);
        assertEquals(889, rc6[1]);
        int total = 0;
        for (int value : rc6) total += value;
        // leader, start, 3 field bits, the double toggle and 20 bits, less the final space if any
        assertEquals(2666 + 889 + 4 * 888 + 2 * 889 + 20 * 888, total, 444);
    }

    @Test
    public void customFollowsOrderEndiannessAndTimings() {
        // Flags and pairs for a header of 4000/2000, a one of 500/1500, a zero of 500/500 and a
        // trail of 500/1000. The noStart case below sets the header's and the trail's leading 1 to
        // 0.
        String timings = ",1,4000,2000,1,500,1500,1,500,500,1,500,1000)";
        int[] little = encode("transmit_custom(38000,0x01,0x80,8,8,0,2,1,0" + timings, false);
        assertArrayEquals(new int[] {4000, 2000}, Arrays.copyOf(little, 2));
        // order 2 is address then command, here least significant bit first
        assertEquals(0x0180L, bits(little, 3, 16, 1500));
        int[] big = encode("transmit_custom(38000,0x01,0x80,8,8,1,2,1,0" + timings, false);
        // Most significant bit first, address 0x80 opens with a one (1500) followed by a zero
        // (500).
        assertEquals(1500, big[3]);
        assertEquals(500, big[5]);
        int[] noStart = encode("transmit_custom(38000,0x01,0x80,8,8,0,0,1,0,0,4000,2000,1,500,1500,1,500,500,0,500,1000)", false);
        // With the header turned off, the pattern opens on the first bit's 500 mark.
        assertEquals(500, noStart[0]);
        assertEquals(16, noStart.length + 1);
    }

    @Test
    public void rawPatternIsSentAsWrittenAndBadOnesAreNot() {
        // The fourth value, 400, is left out of what is sent.
        assertArrayEquals(new int[] {100, 200, 300}, encode("transmit_raw(38000,\"100,200,300,400\")", false));
        // A pattern that does not parse encodes to null.
        MainActivity.buttonRawPatterns[0][0] = "100,x";
        assertNull(RemoteCodec.encode(0, 0, false));
    }
}

/*
 * Feeds single script lines to RemoteScriptParser and checks the code each one returns: 0 when the
 * line is accepted, another number when it is refused. It also checks what accepted lines store,
 * and how an import ends when the list is full. The parser reads MainActivity.currentLine and
 * keeps its progress in MainActivity's statics, so these are cleared before each test. Order
 * matters: button lines need an accepted new_remote first, and transmit lines need a button.
 */
package com.ralvalor.irremotecreator;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import app.listeners.RemoteCodec;

/** The parser's error paths that an import rests on. */
@RunWith(RobolectricTestRunner.class)
public class ParserTest {
    @Before
    public void empty() {
        // The static fields outlive each test, so without this reset the remotes and log entries
        // of an earlier test would change the codes the next test gets.
        MainActivity.remoteCount = 0;
        MainActivity.logCount = 0;
        MainActivity.logIndex = 0;
        MainActivity.remoteOpen = false;
        MainActivity.buttonCreated = false;
        MainActivity.currentRemote = 0;
    }

    /**
     * parseLine takes no argument and reads the line from MainActivity.currentLine, so this helper
     * must set that field before each call.
     */
    static int line(String text) {
        MainActivity.currentLine = text;
        return RemoteScriptParser.parseLine();
    }

    @Test
    public void linesOutOfPlaceAreRefused() {
        assertEquals(12, line("add_button(1,1,10,0,0,0)"));
        assertEquals(0, line("new_remote(\"A\",100,100,#fff)"));
        assertEquals(22, line("transmit_nec(38000,1,2,0,0,1,0)"));
        assertEquals(22, line("button_text(\"x\",5,0,0,0,1,1,1)"));
    }

    @Test
    public void malformedLinesGiveTheirCodes() {
        line("new_remote(\"A\",100,100,#000000)");
        assertEquals(50, line("fly_away(1)"));
        assertEquals(5, line("add_button(1,1,10,0,0,0) extra"));
        assertEquals(6, line("(1,2)"));
        assertEquals(9, line("add_button(a,1,10,0,0,0)"));
        assertEquals("a", RemoteScriptParser.errorToken);
        // Sixty-one arguments: sixty from the repeat plus the closing one.
        assertEquals(4, line("add_button(" + "1,".repeat(60) + "1)"));
        assertEquals(0, line("add_button(1,1,10,0,0,0) // a comment"));
    }

    @Test
    public void valuesOutOfRangeAreRefused() {
        line("new_remote(\"A\",100,100,#000000)");
        assertEquals(10, line("new_remote(\"B\",10,100,#000000)"));
        line("new_remote(\"A\",100,100,#000000)");
        assertEquals(25, line("add_button(1,1,101,0,0,0)"));
        assertEquals(28, line("add_button(1,1,10,19,0,0)"));
        assertEquals(30, line("add_button(1,1,10,0,24,0)"));
        assertEquals(0, line("add_button(1,1,10,0,0,0)"));
        assertEquals(113, line("transmit_nec(38000,0x100,0x04,0,0,1,0)"));
        assertEquals(0, line("transmit_nec(38000,1,2,1,true,3,0)"));
        assertEquals(259, MainActivity.buttonRepeats[0][200]);
        assertEquals(129, line("transmit_jvc(38000,1,2,0,11,0)"));
        assertEquals(142, line("transmit_raw(38000,\"100,-5\")"));
        // Spaces separate raw values as commas do, and 562.6 is stored rounded to 563.
        assertEquals(0, line("transmit_raw(38000,\"100 562.6\")"));
        assertEquals("100,563", MainActivity.buttonRawPatterns[0][200]);
    }

    @Test
    public void fullListEndsTheImportWithANotice() {
        MainActivity.remoteCount = 200;
        RemoteCodec.parseScript("new_remote(\"A\",100,100,#000000)\nnew_remote(\"B\",100,100,#000000)\n");
        assertEquals(200, MainActivity.remoteCount);
        assertTrue(MainActivity.logMessages[0].contains("at Line 1"));
        assertTrue(MainActivity.logMessages[0].endsWith("Aborting Import!!"));
        assertEquals("0 remotes imported", MainActivity.logMessages[1]);
    }
}

/*
 * Covers the ways remotes enter and leave the app: pasted script text, a script fetched over HTTPS
 * from a local test server, files in the app folder, background images, saving through MediaStore,
 * and deleting everything. Most tests feed the text of src/test/resources/two_remotes.txt through
 * one UI path. They then wait for remoteCount to reach the expected value before reading the
 * MainActivity tables, because the loaded remotes appear only after the triggering call returns.
 * MediaFiles plays the media provider so that a save receives a URI, and the save test maps that
 * URI to a file in the app folder.
 */
package com.ralvalor.irremotecreator;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.AlertDialog;
import android.content.ContentProvider;
import android.content.ContentValues;
import android.database.Cursor;
import android.net.Uri;
import android.provider.MediaStore;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.sun.net.httpserver.HttpsConfigurator;
import com.sun.net.httpserver.HttpsServer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.security.KeyStore;

import javax.net.ssl.HttpsURLConnection;
import javax.net.ssl.KeyManagerFactory;
import javax.net.ssl.SSLContext;
import javax.net.ssl.TrustManagerFactory;

@RunWith(RobolectricTestRunner.class)
public class ImportTest extends AppTest {
    static String script() throws Exception {
        // Read fresh on each call, so tests can join two copies or reuse it.
        return new String(Files.readAllBytes(Paths.get("src/test/resources/two_remotes.txt")), StandardCharsets.UTF_8);
    }

    @Test
    public void pastedScriptAddsItsRemotes() throws Exception {
        pasteImport(script());
        waitFor(() -> MainActivity.remoteCount == 2);
        assertEquals("Living Room TV", MainActivity.frameNames[0]);
        assertEquals("Box", MainActivity.frameNames[1]);
        // The file's first remote has 7 buttons.
        assertEquals(7, MainActivity.frameCellCounts[0]);
        // Escaped quotes inside a label survive parsing.
        assertEquals("Mute \"now\"", MainActivity.buttonLabels[1][0]);
        assertEquals(2, MainActivity.buttonTransmitTypes[0][0]);
        assertEquals(0x08, MainActivity.buttonCommandValues[0][0]);
        // Repeats are stored as 256 + count when the repeat method is on; here the count is 2.
        assertEquals(256 + 2, MainActivity.buttonRepeats[0][0]);
        assertEquals(7, MainActivity.buttonTransmitTypes[1][1]);
        assertEquals(1, MainActivity.backgroundModes[1]);
        assertEquals(256 + 1, MainActivity.backgroundValues[1]);
    }

    @Test
    public void urlImportLoadsTheScriptOverHttps() throws Exception {
        char[] password = "secret123".toCharArray();
        // The same PKCS12 store supplies the server's key and the client's trust, so the
        // connection accepts the certificate the server presents.
        KeyStore keys = KeyStore.getInstance("PKCS12");
        try (InputStream in = Files.newInputStream(Paths.get("src/test/resources/localhost.p12"))) {
            keys.load(in, password);
        }
        KeyManagerFactory keyManagers = KeyManagerFactory.getInstance(KeyManagerFactory.getDefaultAlgorithm());
        keyManagers.init(keys, password);
        TrustManagerFactory trust = TrustManagerFactory.getInstance(TrustManagerFactory.getDefaultAlgorithm());
        trust.init(keys);
        SSLContext context = SSLContext.getInstance("TLS");
        context.init(keyManagers.getKeyManagers(), trust.getTrustManagers(), null);
        // Port 0 lets the system choose a free port, which is read back from getAddress to build
        // the URL.
        HttpsServer server = HttpsServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.setHttpsConfigurator(new HttpsConfigurator(context));
        byte[] body = script().getBytes(StandardCharsets.UTF_8);
        server.createContext("/remotes.txt", exchange -> {
            exchange.sendResponseHeaders(200, body.length);
            try (OutputStream out = exchange.getResponseBody()) {
                out.write(body);
            }
        });
        server.start();
        // HTTPS connections opened after this use a socket factory that trusts the test key store.
        HttpsURLConnection.setDefaultSSLSocketFactory(context.getSocketFactory());
        try {
            filesMenu("Load Remotes From URL");
            EditText url = (EditText) find(org.robolectric.Shadows.shadowOf(latestDialog()).getView(), "");
            // The URL is typed with http; the history assertion below expects the stored entry to
            // use https on the same host.
            url.setText("http://127.0.0.1:" + server.getAddress().getPort() + "/remotes.txt");
            clickButton(AlertDialog.BUTTON_POSITIVE);
            waitFor(() -> MainActivity.remoteCount == 2);
        } finally {
            // Stopped in finally, so a failed wait does not leave the server running.
            server.stop(0);
        }
        assertEquals("Box", MainActivity.frameNames[1]);
        assertTrue(MainActivity.patternHistory[0].startsWith("https://127.0.0.1:"));
    }

    @Test
    public void fileOfTheAppFolderIsImported() throws Exception {
        // Written straight into the app folder so that the file list shows it.
        Files.write(new File(MainActivity.appDirectory, "mine.txt").toPath(), script().getBytes(StandardCharsets.UTF_8));
        filesMenu("Open Remote File");
        // The row is found by its text; its parent is the ListView, and row 0 is clicked.
        ListView files = (ListView) find(org.robolectric.Shadows.shadowOf(latestDialog()).getView(), "mine.txt").getParent();
        files.performItemClick(null, 0, 0);
        clickButton(AlertDialog.BUTTON_POSITIVE);
        waitFor(() -> MainActivity.remoteCount == 2);
        assertEquals("Living Room TV", MainActivity.frameNames[0]);
    }

    @Test
    @org.robolectric.annotation.GraphicsMode(org.robolectric.annotation.GraphicsMode.Mode.NATIVE)
    public void backgroundImageOfTheAppFolderIsLoadedSavedAndShown() throws Exception {
        // A 20 by 40 image, so the width read back after loading can be checked against 20.
        android.graphics.Bitmap image = android.graphics.Bitmap.createBitmap(20, 40, android.graphics.Bitmap.Config.ARGB_8888);
        try (OutputStream out = new java.io.FileOutputStream(new File(MainActivity.appDirectory, "pic.png"))) {
            image.compress(android.graphics.Bitmap.CompressFormat.PNG, 100, out);
        }
        // The first remote stays active, and the second names pic.png as its background.
        pasteImport("new_remote(\"A\",200,200,#000000)\nnew_remote(\"Pic\",200,400,\"pic.png\")\n");
        // imageLoaded is indexed by the background value, so this wait covers both the import and
        // the image decode.
        waitFor(() -> MainActivity.remoteCount == 2 && MainActivity.imageLoaded[MainActivity.backgroundValues[1]]);
        assertEquals(0, MainActivity.activeSlot);
        assertEquals(2, MainActivity.backgroundModes[1]);
        assertEquals(20, MainActivity.imageWidths[MainActivity.backgroundValues[1]]);
        // A stored image named "image" plus the index must exist under dataFile.
        assertTrue(new File(MainActivity.dataFile, "image" + MainActivity.backgroundValues[1]).exists());
        // the list shows the other remote's image without a tap, and the loader lives on to load its background
        waitFor(() -> app.listeners.RemoteCodec.previews[1] != null);
        float row = (MainActivity.noRemotesTop + app.listeners.RemoteCodec.controlsTop) * 0.5f;
        tap(MainActivity.cellWidth * 1.5f, row);
        assertEquals(1, MainActivity.activeSlot);
        waitFor(() -> MainActivity.backgroundReady);
        // a stored image that no longer decodes is logged, and the loader lives on
        File stored = new File(MainActivity.dataFile, "image" + MainActivity.backgroundValues[1]);
        byte[] good = Files.readAllBytes(stored.toPath());
        // Three bytes replace the stored image, so the next load of remote 1 has to fail to
        // decode.
        Files.write(stored.toPath(), new byte[] {1, 2, 3});
        // Tapping remote 0 and then remote 1 makes remote 1's background load again.
        tap(MainActivity.cellWidth * 0.5f, row);
        tap(MainActivity.cellWidth * 1.5f, row);
        waitFor(() -> "ERROR: Could not decode remote background image".equals(MainActivity.shownMessage));
        assertFalse(MainActivity.backgroundReady);
        // Restoring the good bytes and switching again shows the loader still works after the
        // failure.
        Files.write(stored.toPath(), good);
        tap(MainActivity.cellWidth * 0.5f, row);
        tap(MainActivity.cellWidth * 1.5f, row);
        waitFor(() -> MainActivity.backgroundReady);
    }

    @Test
    public void badLineIsLoggedWithItsNumberAndTheRestLoads() throws Exception {
        pasteImport("new_remote(\"A\",200,200,#000000)\nadd_button(10,10,500,0,0,0)\nadd_button(50,50,20,0,0,0)\n");
        waitFor(() -> MainActivity.remoteCount == 1);
        assertEquals(1, MainActivity.frameCellCounts[0]);
        boolean logged = false;
        // Scans every logged message for the line number.
        for (int n = 0; n < MainActivity.logCount; n++) {
            logged |= MainActivity.logMessages[n].contains("at Line 2");
        }
        assertTrue(logged);
    }

    @Test
    @org.robolectric.annotation.GraphicsMode(org.robolectric.annotation.GraphicsMode.Mode.NATIVE)
    public void longParseErrorIsShownWhole() throws Exception {
        // An unknown command with a long name gives a parse error long enough to be drawn over
        // several lines.
        pasteImport("new_remote(\"A\",200,200,#000000)\nbeam_me_up_to_the_mothership_right_now(1,2,3,4,5,6,7)\n");
        waitFor(() -> MainActivity.remoteCount == 1);
        activity.stopRenderThread();
        // Stops the render thread and draws the dialogs into a mock Canvas, so every drawText call
        // can be captured.
        android.graphics.Canvas canvas = org.mockito.Mockito.mock(android.graphics.Canvas.class);
        MainActivity.canvas = canvas;
        app.listeners.RemoteCodec.drawDialogs();
        org.mockito.ArgumentCaptor<String> lines = org.mockito.ArgumentCaptor.forClass(String.class);
        org.mockito.ArgumentCaptor<Float> xs = org.mockito.ArgumentCaptor.forClass(Float.class);
        org.mockito.ArgumentCaptor<android.graphics.Paint> paints = org.mockito.ArgumentCaptor.forClass(android.graphics.Paint.class);
        org.mockito.Mockito.verify(canvas, org.mockito.Mockito.atLeast(2))
                .drawText(lines.capture(), xs.capture(), org.mockito.ArgumentMatchers.anyFloat(), paints.capture());
        // Joined with spaces, the drawn lines must rebuild the whole message, so wrapping loses no
        // words.
        assertEquals(MainActivity.shownMessage, String.join(" ", lines.getAllValues()));
        for (int n = 0; n < lines.getAllValues().size(); n++) {
            float half = paints.getAllValues().get(n).measureText(lines.getAllValues().get(n)) * 0.5f;
            // Each line is centred on its x, so half its measured width on either side must stay
            // within the screen.
            assertTrue(xs.getAllValues().get(n) - half >= 0 && xs.getAllValues().get(n) + half <= MainActivity.screenWidth);
        }
    }

    /** The host's MediaStore: an inserted document gets a URI of its own. */
    public static final class MediaFiles extends ContentProvider {
        @Override
        public boolean onCreate() {
            return true;
        }

        @Override
        public Uri insert(Uri uri, ContentValues values) {
            // Appends the display name to the request URI, so saving remotes.txt yields the URI
            // that the test's output stream supplier is registered for.
            return uri.buildUpon().appendPath(values.getAsString(MediaStore.MediaColumns.DISPLAY_NAME)).build();
        }

        @Override
        public Cursor query(Uri uri, String[] projection, String selection, String[] args, String order) {
            return null;
        }

        @Override
        public String getType(Uri uri) {
            return "text/plain";
        }

        @Override
        public int delete(Uri uri, String selection, String[] args) {
            return 0;
        }

        @Override
        public int update(Uri uri, ContentValues values, String selection, String[] args) {
            return 0;
        }
    }

    @Test
    public void savedRemotesOpenToTheSameTables() throws Exception {
        org.robolectric.shadows.ShadowEnvironment.setExternalStorageState(android.os.Environment.MEDIA_MOUNTED);
        // Registers MediaFiles under the media authority that MediaStore URIs use.
        Robolectric.setupContentProvider(MediaFiles.class, "media");
        File saved = new File(MainActivity.appDirectory, "remotes.txt");
        // the host writes the inserted document into Documents of the app folder
        org.robolectric.Shadows.shadowOf(activity.getApplicationContext().getContentResolver()).registerOutputStreamSupplier(
                MediaStore.Files.getContentUri("external").buildUpon().appendPath("remotes.txt").build(), () -> {
                    try {
                        return new java.io.FileOutputStream(saved);
                    } catch (FileNotFoundException e) {
                        throw new AssertionError(e);
                    }
                });
        pasteImport(script());
        waitFor(() -> MainActivity.remoteCount == 2);
        // A snapshot of both remotes' tables, to compare after the saved file is reopened.
        String before = remoteTables(0) + remoteTables(1);
        filesMenu("Save All Remotes");
        clickButton(AlertDialog.BUTTON_POSITIVE);
        // saveCount counts finished saves; the file is read only once it reaches 1.
        waitFor(() -> MainActivity.saveCount == 1);
        // The saved file must begin with its format header line.
        assertTrue(new String(Files.readAllBytes(saved.toPath()), StandardCharsets.UTF_8)
                .startsWith("Acmeware IR Remote File (Version 1)\n"));
        // Clears the count so that the reopened file alone fills slots 0 and 1.
        MainActivity.remoteCount = 0;
        filesMenu("Open Remote File");
        // The dialog's file-name field is found by its empty text and set by name.
        TextView chosen = (TextView) find(org.robolectric.Shadows.shadowOf(latestDialog()).getView(), "");
        chosen.setText("remotes.txt");
        clickButton(AlertDialog.BUTTON_POSITIVE);
        waitFor(() -> MainActivity.remoteCount == 2);
        assertEquals(before, remoteTables(0) + remoteTables(1));
    }

    @Test
    public void deleteAllEmptiesTheList() throws Exception {
        // The script is joined with itself to give four remotes, enough for the list to scroll.
        pasteImport(script() + script());
        waitFor(() -> MainActivity.remoteCount == 4);
        float middle = (MainActivity.noRemotesTop + app.listeners.RemoteCodec.controlsTop) * 0.5f;
        // Holding near the right edge scrolls until the end of the list, where scrollOffset equals
        // four cell widths minus the visible width.
        touch(android.view.MotionEvent.ACTION_DOWN, MainActivity.screenWidth - 2, middle);
        waitFor(() -> MainActivity.scrollOffset == MainActivity.cellWidth * 4 - MainActivity.visibleWidth);
        touch(android.view.MotionEvent.ACTION_UP, MainActivity.screenWidth - 2, middle);
        filesMenu("Delete All Remotes");
        clickButton(AlertDialog.BUTTON_POSITIVE);
        assertEquals(0, MainActivity.remoteCount);
        filesMenu("Message Log");
        assertTrue(find(org.robolectric.Shadows.shadowOf(latestDialog()).getView(), "•  All Remotes Deleted") != null);
        clickButton(AlertDialog.BUTTON_NEGATIVE);
        pasteImport("new_remote(\"A\",200,200,#000000)\n");
        // After everything is deleted, one new remote brings scrolling back to 0.
        waitFor(() -> MainActivity.remoteCount == 1 && MainActivity.scrollOffset == 0);
    }

    @Test
    public void pasteButtonsFollowTheClipboard() {
        filesMenu("Paste Remote Text");
        android.view.View paste = latestDialog().findViewById(R.id.buttonPaste);
        assertFalse(paste.isEnabled());
        activity.clipboard.setPrimaryClip(android.content.ClipData.newPlainText("script", "new_remote(\"A\",200,200,#000000)"));
        // The paste button follows clipboard changes while the dialog is open.
        assertTrue(paste.isEnabled());
        paste.performClick();
        assertEquals("new_remote(\"A\",200,200,#000000)", ((EditText) latestDialog().findViewById(R.id.editText2)).getText().toString());
        clickButton(AlertDialog.BUTTON_NEGATIVE);
        filesMenu("Load Remotes From URL");
        android.view.View urlPaste = find(org.robolectric.Shadows.shadowOf(latestDialog()).getView(), "Paste");
        assertTrue(urlPaste.isEnabled());
        activity.clipboard.clearPrimaryClip();
        assertFalse(urlPaste.isEnabled());
        // With the clipboard cleared, the click ends in the paste error message.
        urlPaste.performClick();
        assertEquals("Could not paste from clipboard!", MainActivity.shownMessage);
    }
}

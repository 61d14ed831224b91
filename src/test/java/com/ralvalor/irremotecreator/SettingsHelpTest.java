/*
 * Works the settings dialog, Reset Defaults and the help screen through AppTest's UI helpers. It
 * then checks MainActivity's static flags, the window flags, the sound pool and the stored files
 * it leaves behind.
 */
package com.ralvalor.irremotecreator;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Intent;
import android.view.WindowManager;
import android.widget.CheckBox;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import app.listeners.RemoteCodec;

@RunWith(RobolectricTestRunner.class)
public class SettingsHelpTest extends AppTest {
    /**
     * Looks up the checkbox labelled text in the latest dialog's view and sets it.
     */
    void check(String text, boolean checked) {
        ((CheckBox) find(shadowOf(latestDialog()).getView(), text)).setChecked(checked);
    }

    @Test
    public void savedSettingsAreKeptAcrossARestart() {
        tapMenuBar(0);
        clickText("Creator mode off");
        check("Sound", false);
        check("Haptic feedback", false);
        check("Show remote names", false);
        check("Confirm remote delete", false);
        check("Confirm button delete", false);
        check("Auto close menu", true);
        clickButton(AlertDialog.BUTTON_POSITIVE);
        controller.pause().stop().destroy();
        // Every flag set here is the opposite of the saved value, so the asserts below hold only
        // if startApp reads the settings back from storage.
        MainActivity.soundEnabled = MainActivity.creatorMode = MainActivity.drawEnabled = true;
        MainActivity.autoCloseEnabled = false;
        startApp();
        assertFalse(MainActivity.creatorMode);
        assertFalse(MainActivity.soundEnabled);
        assertFalse(MainActivity.hapticsEnabled);
        assertFalse(MainActivity.drawEnabled);
        assertFalse(MainActivity.confirmDeleteEnabled);
        assertFalse(MainActivity.confirmButtonDeleteEnabled);
        assertTrue(MainActivity.autoCloseEnabled);
    }

    @Test
    public void soundOffSilencesTheClicks() {
        tapMenuBar(0);
        // Opening the menu bar itself plays the click, so the record is cleared before checking
        // that the second opening is silent.
        assertTrue(shadowOf(activity.soundPool).wasResourcePlayed(R.raw.click));
        check("Sound", false);
        clickButton(AlertDialog.BUTTON_POSITIVE);
        shadowOf(activity.soundPool).clearPlayed();
        tapMenuBar(0);
        assertFalse(shadowOf(activity.soundPool).wasResourcePlayed(R.raw.click));
    }

    @Test
    public void keepScreenOnSetsTheWindowFlag() {
        tapMenuBar(0);
        check("Keep screen on", true);
        // The window flag follows the checkbox at once, before the dialog is confirmed.
        assertTrue((activity.getWindow().getAttributes().flags & WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON) != 0);
        check("Keep screen on", false);
        assertEquals(0, activity.getWindow().getAttributes().flags & WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
    }

    @Test
    public void resetDefaultsRestoresThemAndCanClearTheRemotes() throws Exception {
        // A 20 by 40 PNG in appDirectory gives the first remote a picture background; the import
        // leaves a copy in dataFile named image plus its background value.
        try (java.io.OutputStream out = new java.io.FileOutputStream(new java.io.File(MainActivity.appDirectory, "pic.png"))) {
            android.graphics.Bitmap.createBitmap(20, 40, android.graphics.Bitmap.Config.ARGB_8888)
                    .compress(android.graphics.Bitmap.CompressFormat.PNG, 100, out);
        }
        String picture = "new_remote(\"Pic\",200,400,\"pic.png\")\n";
        pasteImport(picture + ImportTest.script());
        waitFor(() -> MainActivity.remoteCount == 3 && MainActivity.imageLoaded[MainActivity.backgroundValues[0]]);
        java.io.File stored = new java.io.File(MainActivity.dataFile, "image" + MainActivity.backgroundValues[0]);
        assertTrue(stored.exists());
        MainActivity.soundEnabled = false;
        MainActivity.autoCloseEnabled = true;
        RemoteCodec.saveSettings();
        tapMenuBar(0);
        clickText("Reset Defaults");
        clickButton(AlertDialog.BUTTON_POSITIVE);
        // Without the extra checkbox, a reset brings back the default settings but keeps all three
        // remotes.
        assertTrue(MainActivity.soundEnabled);
        assertFalse(MainActivity.autoCloseEnabled);
        assertEquals(3, MainActivity.remoteCount);
        tapMenuBar(0);
        clickText("Reset Defaults");
        assertEquals("Reset all settings to their defaults?", shadowOf(latestDialog()).getTitle());
        ((CheckBox) latestDialog().findViewById(R.id.checkBoxAlso)).setChecked(true);
        clickButton(AlertDialog.BUTTON_POSITIVE);
        assertEquals(0, MainActivity.remoteCount);
        assertFalse(stored.exists());
        pasteImport(picture);
        waitFor(() -> MainActivity.remoteCount == 1);
        // After the clear, the same picture imported again gets background value 1.
        assertEquals(1, MainActivity.backgroundValues[0]);
        waitFor(() -> MainActivity.imageLoaded[1]);
    }

    @Test
    public void helpFollowsItsLinksAndSendsOthersToTheBrowser() {
        tapMenuBar(1);
        assertEquals("file:///android_asset/index.html", shadowOf(activity.helpView).getLastLoadedUrl());
        // Links with the kwl: scheme are handled inside the help view, which loads the asset page
        // of that name; other links go out as an ACTION_VIEW intent.
        assertTrue(shadowOf(activity.helpView).getWebViewClient().shouldOverrideUrlLoading(activity.helpView, "kwl:edit.html"));
        assertEquals("file:///android_asset/edit.html", shadowOf(activity.helpView).getLastLoadedUrl());
        shadowOf(activity.helpView).getWebViewClient().shouldOverrideUrlLoading(activity.helpView, "https://example.org/");
        Intent browser = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, browser.getAction());
        assertEquals("https://example.org/", browser.getDataString());
        // Back closes the help screen and drops helpView.
        activity.onBackPressed();
        assertEquals(null, activity.helpView);
    }
}

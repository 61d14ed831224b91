/*
 * Base for the app's Robolectric tests: before each test the activity's static state is reset, a
 * fresh MainActivity is built, its stored files are cleared, the drawing surface is created and
 * the splash screen is waited out. Helpers act as a user would, sending raw touches, tapping menu
 * bar slots and clicking dialog views and buttons, and run the main looper afterwards so effects
 * show before the next assertion.
 */
package com.ralvalor.irremotecreator;

import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import org.junit.After;
import org.junit.Before;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.util.concurrent.TimeUnit;
import java.util.function.BooleanSupplier;

import app.listeners.RemoteCodec;

/** Starts the app as a user does and drives it through touches and dialogs. */
@Config(shadows = BitmapSurfaceShadow.class)
public abstract class AppTest {
    protected ActivityController<MainActivity> controller;
    protected MainActivity activity;

    @Before
    public void startApp() {
        // Statics outlive an activity, so counters, mode and scroll state are zeroed before the
        // new activity reads them.
        MainActivity.remoteCount = 0;
        MainActivity.activeSlot = 0;
        MainActivity.mode = 0;
        MainActivity.logCount = 0;
        MainActivity.logIndex = 0;
        MainActivity.queuedCount = MainActivity.sentCount = MainActivity.queueIndex = 0;
        MainActivity.scrollOffset = MainActivity.scrollTarget = 0;
        // the banner's room is made already, so no place on screen moves while a test touches it
        MainActivity.fillLevel = MainActivity.fillTarget;
        RemoteCodec.resetRemotes();
        RemoteCodec.resetButtons();
        // setup() takes the activity through create, start and resume, so the resets above must
        // come first.
        controller = Robolectric.buildActivity(MainActivity.class).setup();
        activity = controller.get();
        for (File old : MainActivity.appDirectory.listFiles()) old.delete();
        // Creating the shadow surface's holder makes the surface available before the splash is
        // awaited.
        display().holder.create();
        waitFor(() -> !activity.splashVisible);
    }

    protected BitmapSurfaceShadow display() {
        return Shadow.extract(activity.surface);
    }

    @After
    public void stopApp() {
        controller.pause().stop().destroy();
    }

    /** Runs the main looper and waits, up to 20 s, until done holds. */
    protected static void waitFor(BooleanSupplier done) {
        // The deadline uses wall-clock time, so a condition that never holds fails after about 20
        // s instead of hanging.
        long end = System.currentTimeMillis() + 20000;
        while (!done.getAsBoolean()) {
            if (System.currentTimeMillis() > end) throw new AssertionError("timed out");
            // Each round advances the looper's clock by 20 ms to run delayed messages, then sleeps
            // 20 ms of real time so work outside the looper can progress.
            shadowOf(Looper.getMainLooper()).idleFor(20, TimeUnit.MILLISECONDS);
            try {
                Thread.sleep(20);
            } catch (InterruptedException e) {
                throw new AssertionError(e);
            }
        }
        // A last idle runs whatever is still queued once the condition holds.
        shadowOf(Looper.getMainLooper()).idle();
    }

    protected void touch(int action, float x, float y) {
        long now = SystemClock.uptimeMillis();
        // Down time and event time are equal and meta state is 0; the event goes straight to the
        // activity, not through a view hierarchy.
        activity.onTouchEvent(MotionEvent.obtain(now, now, action, x, y, 0));
        shadowOf(Looper.getMainLooper()).idle();
    }

    protected void tap(float x, float y) {
        touch(MotionEvent.ACTION_DOWN, x, y);
        touch(MotionEvent.ACTION_UP, x, y);
    }

    /** Taps item (0 settings, 1 help, 2 files or back to the list) of the menu bar. */
    protected void tapMenuBar(int item) {
        // The bar is split into six equal slots and the tap lands at a slot's centre: on a 1080 px
        // wide screen, item 2 hits x = 180 * 2.5 = 450, at half the menu height.
        tap(MainActivity.screenWidth / 6.0f * (item + 0.5f), RemoteCodec.menuHeight * 0.5f);
    }

    /** Opens the Files menu from the menu bar and picks item. */
    protected void filesMenu(String item) {
        tapMenuBar(2);
        clickText(item);
    }

    protected void pasteImport(String text) {
        filesMenu("Paste Remote Text");
        ((android.widget.EditText) latestDialog().findViewById(R.id.editText2)).setText(text);
        clickButton(AlertDialog.BUTTON_POSITIVE);
    }

    protected static AlertDialog latestDialog() {
        return (AlertDialog) ShadowDialog.getLatestDialog();
    }

    /** Clicks the view showing text in the latest dialog's own views. */
    protected static void clickText(String text) {
        // Only the dialog's content view is searched, depth first, taking the first TextView whose
        // whole text matches.
        View view = find(shadowOf(latestDialog()).getView(), text);
        if (view == null) throw new AssertionError("no " + text);
        view.performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    protected static View find(View view, String text) {
        if (view instanceof TextView && text.equals(((TextView) view).getText().toString())) return view;
        if (view instanceof ViewGroup) {
            for (int n = 0; n < ((ViewGroup) view).getChildCount(); n++) {
                View found = find(((ViewGroup) view).getChildAt(n), text);
                if (found != null) return found;
            }
        }
        return null;
    }

    protected static void clickButton(int which) {
        latestDialog().getButton(which).performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Everything the tables hold of remote r, as text. */
    protected static String remoteTables(int r) {
        StringBuilder text = new StringBuilder();
        // The background column shows the image name when the mode is 2 or more and the raw value
        // otherwise, so mode 1 prints backgroundValues.
        text.append(MainActivity.frameNames[r]).append(MainActivity.frameWidths[r]).append(',').append(MainActivity.frameHeights[r])
                .append(',').append(MainActivity.remoteTitleColors[r]).append(',').append(MainActivity.backgroundModes[r]).append(',')
                .append(MainActivity.backgroundModes[r] >= 2 ? MainActivity.backgroundImageNames[r] : MainActivity.backgroundValues[r]).append('\n');
        // Each table is indexed by button then remote and is read through reflection because it
        // comes as a plain Object.
        Object[] tables = RemoteCodec.buttonTables();
        for (int b = 0; b < MainActivity.frameCellCounts[r]; b++) {
            for (int t = 0; t < tables.length; t++) {
                // the text fields hold something only for a button with text
                if (t > 10 && t < 19 && !MainActivity.buttonHasText[b][r]) continue;
                Object table = tables[t];
                Object row = java.lang.reflect.Array.get(table, b);
                text.append(java.lang.reflect.Array.get(row, r)).append(',');
            }
            text.append('\n');
        }
        return text.toString();
    }
}

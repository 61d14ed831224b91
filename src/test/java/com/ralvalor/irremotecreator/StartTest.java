/*
 * Starts MainActivity and polls for up to 20 seconds for fetching to turn true. It then checks
 * that every load step ran, that two of the bitmaps exist and that the app is on the list, mode 0.
 */
package com.ralvalor.irremotecreator;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

@RunWith(RobolectricTestRunner.class)
public class StartTest {
    @Test
    public void startLoadsEveryBitmapAndShowsTheList() throws Exception {
        ActivityController<MainActivity> controller = Robolectric.buildActivity(MainActivity.class).setup();
        MainActivity activity = controller.get();
        long end = System.currentTimeMillis() + 20000;
        while (!activity.fetching && System.currentTimeMillis() < end) Thread.sleep(20);
        assertTrue(activity.fetching);
        assertEquals(activity.loadStepCount, MainActivity.loadStep);
        assertNotNull(MainActivity.b18OnShadowBitmap);
        assertNotNull(MainActivity.c29Bitmap);
        assertEquals(0, MainActivity.mode);
        controller.pause().stop().destroy();
    }
}

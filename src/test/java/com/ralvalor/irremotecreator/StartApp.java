/*
 * Runs the nested Launch class through JUnitCore so that Robolectric provides the Android
 * environment, then exits with 0 only if it passed. Launch starts MainActivity with its surface
 * shadowed by BitmapSurfaceShadow. It waits for the splash to go, saves the last drawn frame as a
 * PNG and prints the start of the message log.
 */
package com.ralvalor.irremotecreator;

import android.graphics.Bitmap;

import org.junit.Test;
import org.junit.runner.JUnitCore;
import org.junit.runner.Result;
import org.junit.runner.RunWith;
import org.junit.runner.notification.Failure;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadow.api.Shadow;

import java.io.File;
import java.io.FileOutputStream;

/** Starts the app on Robolectric, writes the screen after the splash to a PNG and prints the message log. */
public final class StartApp {
    public static void main(String[] args) {
        // Set before runClasses so that it is in place when the Robolectric runner starts.
        System.setProperty("robolectric.usePreinstrumentedJars", "false");
        Result result = JUnitCore.runClasses(Launch.class);
        for (Failure failure : result.getFailures()) {
            System.out.println(failure.getTrace());
        }
        System.exit(result.wasSuccessful() ? 0 : 1);
    }

    /** The launcher, run as Robolectric runs a test. */
    @RunWith(RobolectricTestRunner.class)
    @Config(shadows = BitmapSurfaceShadow.class, qualifiers = "w360dp-h640dp-xhdpi")
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    public static final class Launch {
        @Test
        public void run() throws Exception {
            ActivityController<MainActivity> controller = Robolectric.buildActivity(MainActivity.class).setup();
            MainActivity activity = controller.get();
            BitmapSurfaceShadow display = Shadow.extract(activity.surface);
            display.holder.create();
            long end = System.currentTimeMillis() + 20000;
            while (activity.splashVisible && System.currentTimeMillis() < end) Thread.sleep(50);
            Thread.sleep(500);
            // Stopping the render thread first keeps the frame from changing while it is
            // compressed.
            activity.stopRenderThread();
            // The path comes from the screen system property, else target/screen.png, and is made
            // absolute so that the printed path is complete.
            File png = new File(System.getProperty("screen", "target/screen.png")).getAbsoluteFile();
            png.getParentFile().mkdirs();
            try (FileOutputStream out = new FileOutputStream(png)) {
                display.holder.frame.compress(Bitmap.CompressFormat.PNG, 100, out);
            }
            System.out.println("Screen written to " + png);
            System.out.println("Message log:");
            // At most 100 messages are printed, fewer when logCount is smaller.
            for (int i = 0; i < Math.min(MainActivity.logCount, 100); i++) {
                System.out.println("  " + MainActivity.logMessages[i]);
            }
            controller.pause().stop().destroy();
        }
    }
}

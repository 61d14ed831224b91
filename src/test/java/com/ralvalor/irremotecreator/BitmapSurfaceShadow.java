/*
 * Stands in for SurfaceView under Robolectric so the app's drawing lands in an in-memory bitmap
 * that tests can read pixel by pixel. Every getHolder call returns the same BitmapHolder: its
 * surface always reports valid, and lockCanvas wraps frame. Callbacks must be registered before
 * create is called, because create fires surfaceCreated only on the callbacks present at that
 * moment.
 */
package com.ralvalor.irremotecreator;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.Surface;
import android.view.SurfaceHolder;
import android.view.SurfaceView;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowSurfaceView;

/** Plays the host's display: a SurfaceView whose surface is a Bitmap of the screen's size. */
@Implements(SurfaceView.class)
public class BitmapSurfaceShadow extends ShadowSurfaceView {
    /**
     * One holder per shadowed view, so the app and the test share the same frame.
     */
    public final BitmapHolder holder = new BitmapHolder();

    @Implementation
    @Override
    protected SurfaceHolder getHolder() {
        return holder;
    }

    /** A holder whose canvas draws into frame. */
    public static final class BitmapHolder extends FakeSurfaceHolder {
        /**
         * The size comes from MainActivity's screen size if it is already known, otherwise 1080 by
         * 1920, and it is fixed once the holder is built.
         */
        public final Bitmap frame = Bitmap.createBitmap(MainActivity.screenWidth > 0 ? MainActivity.screenWidth : 1080,
                MainActivity.screenHeight > 0 ? MainActivity.screenHeight : 1920, Bitmap.Config.ARGB_8888);
        /**
         * Its isValid always returns true, so any validity check on this surface passes.
         */
        private final Surface surface = new Surface() {
            @Override
            public boolean isValid() {
                return true;
            }
        };

        @Override
        public Canvas lockCanvas() {
            // a surface's canvas has no density, so bitmaps are drawn at their own size
            frame.setDensity(Bitmap.DENSITY_NONE);
            // Each call hands out a new Canvas over the same bitmap, so each frame overwrites the
            // last one in place.
            return new Canvas(frame);
        }

        @Override
        public Surface getSurface() {
            return surface;
        }

        /** Tells the app its surface exists. */
        public void create() {
            // If no callback has been registered, nothing happens.
            for (SurfaceHolder.Callback callback : getCallbacks()) {
                callback.surfaceCreated(this);
            }
        }
    }
}

/*
 * Runs a SurfaceView render loop that paints either a loading screen or the main scene for
 * MainActivity.mode on every pass. While running is true, each pass waits for a valid surface and
 * stamps the frame time into MainActivity.lastTickMs. It then locks the canvas, publishes it in
 * MainActivity.canvas, draws, and posts it. Nearly all state is shared through MainActivity
 * statics and fields: the loop reads layout, button and remote data from them and eases scroll,
 * fill, fade and swipe values toward their targets by elapsed time. The RemoteCodec drawing calls
 * are made only between the lock and the post of each frame.
 */
package app.listeners;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.view.SurfaceHolder;
import android.view.SurfaceView;

import com.ralvalor.irremotecreator.MainActivity;

// Render loop: draws the loading screen first, then the remotes for the current mode.
public final class RemoteSurface extends SurfaceView implements Runnable {
    /**
     * Owning activity that holds the per-instance timing and flags the loop reads and writes, such
     * as startMs, splashVisible, zoomScale, fastFade and dirty.
     */
    public final MainActivity activity;
    /**
     * Kept for whoever starts this Runnable; run itself never reads or writes it.
     */
    public Thread             thread = null;
    /**
     * Volatile, so a change made on another thread is seen by the while check in run; clearing it
     * ends the loop after the frame in progress.
     */
    public volatile boolean   running = false;
    /**
     * Holder taken once in the constructor; every frame locks and posts its canvas through it.
     */
    public final SurfaceHolder holder;

    /**
     * Stores the activity and caches the holder; getHolder is called after super so the view is
     * fully constructed.
     */
    public RemoteSurface (MainActivity mainActivity, Context context) {
        super (context);
        this.activity = mainActivity;
        this.holder = getHolder ();
    }

    /**
     * Frame loop: each pass picks the loading branch or the scene branch, and each branch locks
     * the canvas, draws and posts, skipping the frame when no canvas can be had.
     */
    @Override
    public final void run () {
        while (running) {
            // With no valid surface nothing is drawn, and the loop checks again at once without
            // sleeping or stamping a time.
            if (!this.holder.getSurface ().isValid ()) {
                continue;
            }
            // The frame time is written to the shared static first, because the splash timing, the
            // easing and the press handling further on all read MainActivity.lastTickMs rather
            // than this local.
            long now = MainActivity.lastTickMs = System.currentTimeMillis ();
            // The scene branch sets startMs to each frame's tick, so this throttles frames that
            // come less than 10 ms after the previous one. For example, a tick of 1005 after
            // startMs 1000 sleeps 10 ms; an interrupt during the sleep is swallowed.
            if (now - this.activity.startMs < 10L) {
                try {
                    Thread.sleep (10L);
                } catch (InterruptedException interruptedException) {
                }
                // Restamp after sleeping so the elapsed time used later includes the pause.
                MainActivity.lastTickMs = System.currentTimeMillis ();
            }
            // Loading screen branch, used until the check at the end of this branch clears
            // splashVisible.
            if (this.activity.splashVisible) {
                // The three paints are rebuilt on every frame, so changes in screen size take
                // effect on the next frame without any extra state.
                Paint textPaint = new Paint ();
                textPaint.setColor (Color.argb (255, 250, 250, 250));
                // minSide is the shorter screen side, so text and arc sizes fit both orientations.
                // On a 1080 by 1920 screen it is 1080, the loading text is 81 px and the title is
                // 70.2 px.
                float minSide = MainActivity.screenWidth;
                float height = MainActivity.screenHeight;
                if (height < minSide) {
                    minSide = height;
                }
                textPaint.setTextSize (0.075f * minSide);
                textPaint.setStrokeWidth (2.0f);
                Paint arcPaint = new Paint ();
                arcPaint.setColor (Color.argb (255, 83, 126, 207));
                arcPaint.setStrokeWidth (5.0f);
                Paint titlePaint = new Paint ();
                titlePaint.setColor (Color.argb (255, 250, 250, 250));
                titlePaint.setTextSize (0.065f * minSide);
                titlePaint.setStrokeWidth (2.0f);
                titlePaint.setStyle (Paint.Style.FILL_AND_STROKE);
                // lockCanvas can return null when the surface cannot be locked; the whole frame is
                // then skipped and nothing is posted.
                Canvas canvas = this.holder.lockCanvas ();
                // Published through the static so the drawing below and elsewhere goes through
                // MainActivity.canvas.
                MainActivity.canvas = canvas;
                if (canvas != null) {
                    // Clear to black first; the background bitmap, when drawn, sits on this.
                    canvas.drawRGB (0, 0, 0);
                    // The background is drawn only when it is enabled and a bitmap has been
                    // loaded; otherwise the screen stays plain black.
                    if (this.activity.splashImageEnabled) {
                        Bitmap backgroundBitmap = this.activity.backgroundBitmap;
                        if (backgroundBitmap != null) {
                            MainActivity.canvas.drawBitmap (backgroundBitmap, MainActivity.backgroundX, MainActivity.backgroundY, null);
                        }
                    }
                    // The progress arc follows the slower of loading progress and elapsed time
                    float sweep = MainActivity.loadStep * 360.0f / this.activity.loadStepCount;
                    // Time-based sweep measured from lastTouchMs. With splashDurationMs 3000 and
                    // 1500 ms gone it is 180 degrees; if loadStep is 3 of 4 steps, the load sweep
                    // is 270, and the smaller value, 180, is kept.
                    float timeSweep = (MainActivity.lastTickMs - this.activity.lastTouchMs) * 360.0f / this.activity.splashDurationMs;
                    if (timeSweep < sweep) {
                        sweep = timeSweep;
                    }
                    // Clamped so the arc never wraps past a full circle once either measure runs
                    // over.
                    if (sweep > 360.0f) {
                        sweep = 360.0f;
                    }
                    // One radial spoke per whole degree, from radius 0.2 to 0.14 of minSide around
                    // the point at half the width and 70 percent of the height. Angle 0 points
                    // right, and because screen y grows downward, angles advance clockwise.
                    for (float angle = 0.0f; angle < sweep; angle += 1.0f) {
                        // Alpha ramps with angle, from 50 at 0 degrees up to about 199 at 359
                        // degrees.
                        float fraction = 150.0f * angle / 360.0f;
                        int alpha = (int) (fraction + 50.0f);
                        // Once the sweep passes 120 degrees, spokes below (sweep minus 120) times
                        // 1.5 get 54 more alpha. At sweep 200 that brightens angles under 120; at
                        // a full 360 every spoke is brightened, and the largest value, about 253,
                        // stays within 255.
                        if (sweep > 120.0f && angle < (sweep - 120.0f) * 1.5f) {
                            alpha = (int) (fraction + 104.0f);
                        }
                        arcPaint.setAlpha (alpha);
                        // Outer radius of the ring, tied to the short screen side.
                        double radius = 0.2f * minSide;
                        // Degrees converted to radians for cos and sin.
                        double radians = (float) (angle / 180.0f * 3.141592653589793d);
                        float dx = (float) (Math.cos (radians) * radius);
                        float dy = (float) (Math.sin (radians) * radius);
                        MainActivity.canvas.drawLine (MainActivity.screenWidth * 0.5f + dx, MainActivity.screenHeight * 0.7f + dy,
                                dx * 0.7f + MainActivity.screenWidth * 0.5f, dy * 0.7f + MainActivity.screenHeight * 0.7f, arcPaint);
                    }
                    // Half the text width, subtracted from the screen centre so the word is
                    // centred horizontally.
                    float measureText = textPaint.measureText ("Loading") * 0.5f;
                    // Shared vertical nudge of 4 percent of minSide, applied to both lines of
                    // text.
                    float textOffset = minSide * 0.04f;
                    // The baseline sits near the ring's centre height, so the word appears inside
                    // the circle of spokes.
                    MainActivity.canvas.drawText ("Loading", MainActivity.screenWidth * 0.5f - measureText, MainActivity.screenHeight * 0.685f + textOffset, textPaint);
                    // The title is centred the same way, near the top tenth of the screen.
                    float titleHalfWidth = titlePaint.measureText ("IR Remote Counter") * 0.5f;
                    MainActivity.canvas.drawText ("IR Remote Counter", MainActivity.screenWidth * 0.5f - titleHalfWidth,
                            MainActivity.screenHeight * 0.1f + textOffset, titlePaint);
                    // The splash ends only when splashDurationMs has passed since lastTouchMs and
                    // fetching is set; this frame still posts, and the next pass takes the scene
                    // branch.
                    if (MainActivity.lastTickMs - this.activity.lastTouchMs > this.activity.splashDurationMs && this.activity.fetching) {
                        this.activity.splashVisible = false;
                    }
                    // Every successful lockCanvas in this branch is matched by this post.
                    this.holder.unlockCanvasAndPost (MainActivity.canvas);
                }
            } else {
                // Scene branch: locks a fresh canvas and draws the view for the current mode.
                Canvas canvas = this.holder.lockCanvas ();
                MainActivity.canvas = canvas;
                if (canvas != null) {
                    canvas.drawRGB (0, 0, 0);
                    long tick = MainActivity.lastTickMs;
                    // Milliseconds since the previous scene frame. Storing the tick back into
                    // startMs makes the next frame measure from here, and all the easing below
                    // scales by this value so speed does not depend on frame rate. A long gap
                    // gives a large step, which the clamps below hold to each target.
                    float elapsed = tick - this.activity.startMs;
                    this.activity.startMs = tick;
                    // Mode and slot are copied once, so every part of this frame uses the same
                    // values even if they change on another thread.
                    int mode = MainActivity.mode;
                    int slot = MainActivity.activeSlot;
                    boolean fillChanged;
                    // The fill grows only while it is below fillTarget and more than 7000 ms have
                    // passed since frameMs. Each ms adds 0.25 percent of the target, so a 16 ms
                    // frame adds 4 percent and an empty fill reaches the target in about 400 ms,
                    // then is clamped to it.
                    if (MainActivity.fillLevel < MainActivity.fillTarget && MainActivity.lastTickMs - this.activity.frameMs > 7000L) {
                        MainActivity.fillLevel = MainActivity.fillTarget * 0.0025f * elapsed + MainActivity.fillLevel;
                        if (MainActivity.fillLevel >= MainActivity.fillTarget) {
                            MainActivity.fillLevel = MainActivity.fillTarget;
                        }
                        fillChanged = true;
                    } else {
                        fillChanged = false;
                    }
                    // The list's scroll stays within what the list holds, whatever changed its count
                    float scrollLimit = Math.max (0, MainActivity.cellWidth * MainActivity.remoteCount - MainActivity.visibleWidth);
                    if (MainActivity.scrollTarget > scrollLimit) {
                        MainActivity.scrollTarget = scrollLimit;
                    }
                    // Ease the scroll offset towards its target
                    boolean scrollChanged;
                    // Each frame moves by max(distance, 50) times elapsed times 0.008. A 500 px
                    // gap at 16 ms moves 64 px; a 20 px gap uses the 50 floor and moves 6.4 px, so
                    // the last few pixels do not crawl. The clamp to the target stops overshoot
                    // and lets the offset equal the target exactly, which ends the easing.
                    if (MainActivity.scrollOffset != MainActivity.scrollTarget) {
                        float next;
                        if (MainActivity.scrollTarget < MainActivity.scrollOffset) {
                            float distance = MainActivity.scrollOffset - MainActivity.scrollTarget;
                            if (distance < 50.0f) {
                                distance = 50.0f;
                            }
                            next = MainActivity.scrollOffset - distance * elapsed * 0.008f;
                            if (next < MainActivity.scrollTarget) {
                                next = MainActivity.scrollTarget;
                            }
                        } else {
                            float distance = MainActivity.scrollTarget - MainActivity.scrollOffset;
                            if (distance < 50.0f) {
                                distance = 50.0f;
                            }
                            next = distance * elapsed * 0.008f + MainActivity.scrollOffset;
                            if (next > MainActivity.scrollTarget) {
                                next = MainActivity.scrollTarget;
                            }
                        }
                        MainActivity.scrollOffset = next;
                        scrollChanged = true;
                    } else {
                        scrollChanged = false;
                    }
                    // Only in mode 2 with autoCloseEnabled. A pending back or a visible dialog
                    // sets firstRun again. Otherwise, after 10000 ms since resumeMs with at least
                    // one remote, firstRun is cleared and fastFade is set.
                    if (mode == 2 && MainActivity.autoCloseEnabled) {
                        if (!MainActivity.backPending && !this.activity.dialogVisible) {
                            if (MainActivity.firstRun && MainActivity.remoteCount > 0 && MainActivity.lastTickMs - this.activity.resumeMs > 10000L) {
                                MainActivity.firstRun = false;
                                this.activity.fastFade = true;
                            }
                        } else {
                            MainActivity.firstRun = true;
                        }
                    }
                    boolean fadeChanged = false;
                    // While firstRun holds, the fade falls at 0.5 percent of fadeMax per ms, about
                    // 200 ms from full to zero, clamped at 0. Otherwise it rises: with fastFade at
                    // 0.07 percent per ms, about 1430 ms from zero, and without it at 0.5 percent.
                    // fastFade is cleared only when the level reaches fadeMax.
                    if (MainActivity.firstRun) {
                        if (MainActivity.fadeLevel > 0.0f) {
                            MainActivity.fadeLevel = MainActivity.fadeLevel - MainActivity.fadeMax * 0.005f * elapsed;
                            if (MainActivity.fadeLevel < 0.0f) {
                                MainActivity.fadeLevel = 0.0f;
                            }
                            fadeChanged = true;
                        }
                    } else if (MainActivity.fadeLevel < MainActivity.fadeMax) {
                        if (this.activity.fastFade) {
                            MainActivity.fadeLevel = MainActivity.fadeMax * 0.0007f * elapsed + MainActivity.fadeLevel;
                        } else {
                            MainActivity.fadeLevel = MainActivity.fadeMax * 0.005f * elapsed + MainActivity.fadeLevel;
                        }
                        if (MainActivity.fadeLevel > MainActivity.fadeMax) {
                            MainActivity.fadeLevel = MainActivity.fadeMax;
                            this.activity.fastFade = false;
                        }
                        fadeChanged = true;
                    }
                    // A change in fade or fill reruns updateSizes and then updateLayout, in that
                    // order; a scroll change alone reruns only updateLayout. With nothing changed,
                    // neither is called.
                    if (fadeChanged || fillChanged) {
                        RemoteCodec.updateSizes ();
                        RemoteCodec.updateLayout ();
                    } else if (scrollChanged) {
                        RemoteCodec.updateLayout ();
                    }
                    // Swiping between remotes: pick the neighbouring remote and its layout
                    int shownRemote;
                    float offsetX;
                    // In mode 2, shownRemote and offsetX select which neighbouring remote to
                    // overlay and how far it is shifted. The active board fields are copied from
                    // the previous or next board so the drawing below uses one set of names.
                    if (mode == 2) {
                        if (this.activity.dirty) {
                            // While dragging, progress is the drag distance in pixels. For
                            // example, at width 1080 and zoomScale 0.25 it is 270, so offsetX is
                            // -810 and the previousRemote remote sits 810 px left of origin. A negative
                            // progress places the nextRemote remote to the right instead.
                            float progress = MainActivity.screenWidth * this.activity.zoomScale;
                            MainActivity.animProgress = progress;
                            if (progress > 0.0f) {
                                offsetX = progress - MainActivity.screenWidth;
                                shownRemote = MainActivity.previousRemote;
                                MainActivity.activeScale = MainActivity.previousBoardScale;
                                MainActivity.activeLeft = MainActivity.previousBoardX;
                                MainActivity.activeTop = MainActivity.previousBoardY;
                                MainActivity.activeWidth = MainActivity.previousBoardWidth;
                                MainActivity.activeHeight = MainActivity.previousBoardHeight;
                            } else {
                                offsetX = progress + MainActivity.screenWidth;
                                shownRemote = MainActivity.nextRemote;
                                MainActivity.activeScale = MainActivity.nextBoardScale;
                                MainActivity.activeLeft = MainActivity.nextBoardX;
                                MainActivity.activeTop = MainActivity.nextBoardY;
                                MainActivity.activeWidth = MainActivity.nextBoardWidth;
                                MainActivity.activeHeight = MainActivity.nextBoardHeight;
                            }
                        } else if (MainActivity.animProgress != 0.0f) {
                            float zoomScale = this.activity.zoomScale;
                            if (zoomScale > 0.0f) {
                                float next = zoomScale - elapsed * 0.001f;
                                this.activity.zoomScale = next;
                                if (!(next <= 0.0f)) {
                                    MainActivity.animProgress = MainActivity.screenWidth * next;
                                    offsetX = -(MainActivity.screenWidth - MainActivity.animProgress);
                                    shownRemote = MainActivity.previousRemote;
                                    MainActivity.activeScale = MainActivity.previousBoardScale;
                                    MainActivity.activeLeft = MainActivity.previousBoardX;
                                    MainActivity.activeTop = MainActivity.previousBoardY;
                                    MainActivity.activeWidth = MainActivity.previousBoardWidth;
                                    MainActivity.activeHeight = MainActivity.previousBoardHeight;
                                } else {
                                    MainActivity.animProgress = 0.0f;
                                    this.activity.zoomScale = 0.0f;
                                    shownRemote = 0;
                                    offsetX = 0.0f;
                                }
                            } else {
                                // Negative side: zoomScale rises toward 0, and the next remote
                                // slides back out to the right with offsetX equal to the screen
                                // width plus the negative progress.
                                float next = elapsed * 0.001f + zoomScale;
                                this.activity.zoomScale = next;
                                if (!(next >= 0.0f)) {
                                    MainActivity.animProgress = MainActivity.screenWidth * next;
                                    offsetX = MainActivity.screenWidth + MainActivity.animProgress;
                                    shownRemote = MainActivity.nextRemote;
                                    MainActivity.activeScale = MainActivity.nextBoardScale;
                                    MainActivity.activeLeft = MainActivity.nextBoardX;
                                    MainActivity.activeTop = MainActivity.nextBoardY;
                                    MainActivity.activeWidth = MainActivity.nextBoardWidth;
                                    MainActivity.activeHeight = MainActivity.nextBoardHeight;
                                } else {
                                    MainActivity.animProgress = 0.0f;
                                    this.activity.zoomScale = 0.0f;
                                    shownRemote = 0;
                                    offsetX = 0.0f;
                                }
                            }
                        } else {
                            shownRemote = 0;
                            offsetX = 0.0f;
                        }
                        // Colours are packed as 0xRRGGBB. For example, 0x3366CC gives 51, 102,
                        // 204. A non-zero backgroundModes value uses grey instead.
                        if (MainActivity.animProgress != 0.0f) {
                            if (MainActivity.backgroundModes[shownRemote] == 0) {
                                int colour = MainActivity.backgroundValues[shownRemote];
                                MainActivity.fillPaint.setColor (Color.rgb ((colour & 0xff0000) >> 16, (colour & 0xff00) >> 8, colour & 0xff));
                            } else {
                                MainActivity.fillPaint.setColor (Color.rgb (100, 100, 100));
                            }
                        }
                    } else {
                        // Other modes have no swipe, so index 0 and no shift are used.
                        offsetX = 0.0f;
                        shownRemote = 0;
                    }
                    // Read after the swipe update so the remote drawing uses this frame's
                    // progress.
                    float animProgress = MainActivity.animProgress;
                    if (mode == 2) {
                        if (MainActivity.remoteCount > 0) {
                            // The current remote is drawn first; when a swipe is in progress the
                            // neighbour's label, background and buttons are drawn over it, shifted
                            // by offsetX.
                            RemoteCodec.drawRemote (mode, slot, animProgress);
                            if (animProgress != 0.0f) {
                                if (mode == 2 && MainActivity.drawEnabled) {
                                    // A null name means no label is drawn for the neighbour, and
                                    // the label paints keep their current colour.
                                    String name = MainActivity.frameNames[shownRemote];
                                    if (name != null) {
                                        float measureText = MainActivity.labelPaint.measureText (name);
                                        int[] colours = MainActivity.remoteTitleColors;
                                        int colour = colours[shownRemote];
                                        int red = (colour & 0xff0000) >> 16;
                                        int green = (colour & 0xff00) >> 8;
                                        int blue = colour & 0xff;
                                        MainActivity.labelPaint.setColor (Color.rgb (red, green, blue));
                                        MainActivity.labelOutlinePaint.setColor (Color.rgb (red, green, blue));
                                        // A label wider than the screen in labelPaint is measured
                                        // again in the outline paint. If it is still too wide it
                                        // starts at the shifted left edge; otherwise it is centred
                                        // on labelX by subtracting half its width.
                                        if (measureText > MainActivity.screenWidth) {
                                            float outlineWidth = MainActivity.labelOutlinePaint.measureText (name);
                                            if (outlineWidth > MainActivity.screenWidth) {
                                                MainActivity.canvas.drawText (name, offsetX, MainActivity.labelY, MainActivity.labelOutlinePaint);
                                            } else {
                                                MainActivity.canvas.drawText (name, MainActivity.labelX + offsetX - outlineWidth * 0.5f,
                                                        MainActivity.labelY, MainActivity.labelOutlinePaint);
                                            }
                                        } else {
                                            MainActivity.canvas.drawText (name, MainActivity.labelX + offsetX, MainActivity.labelY,
                                                    MainActivity.labelPaint);
                                        }
                                        // Restore the label colour of the active remote
                                        int activeColour = colours[slot];
                                        int activeRed = (0xff0000 & activeColour) >> 16;
                                        int activeGreen = (0xff00 & activeColour) >> 8;
                                        int activeBlue = activeColour & 0xff;
                                        MainActivity.labelPaint.setColor (Color.rgb (activeRed, activeGreen, activeBlue));
                                        MainActivity.labelOutlinePaint.setColor (Color.rgb (activeRed, activeGreen, activeBlue));
                                    }
                                }
                                // backgroundModes 0 means a plain rectangle in fillPaint; any
                                // other value draws the remote's preview background scaled by
                                // activeHeight / 320, so 960 px of height gives a scale of 3.
                                if (MainActivity.backgroundModes[shownRemote] == 0) {
                                    float activeLeft = MainActivity.activeLeft;
                                    float activeTop = MainActivity.activeTop;
                                    MainActivity.canvas.drawRect (activeLeft + offsetX, activeTop, activeLeft + MainActivity.activeWidth + offsetX,
                                            activeTop + MainActivity.activeHeight, MainActivity.fillPaint);
                                } else {
                                    float scale = MainActivity.activeHeight / 320.0f;
                                    RemoteCodec.drawRemoteBackground (shownRemote, MainActivity.remotePreviewIndexes[shownRemote], scale,
                                            MainActivity.activeLeft + offsetX, MainActivity.activeTop);
                                }
                                // Scratch arrays are built fresh each frame with 100 entries, so
                                // the loops below require frameCellCounts for the shown remote to
                                // be at most 100.
                                int[] shapes = new int[100];
                                float[] scales = new float[100];
                                float[] iconSizes = new float[100];
                                float[] centreXs = new float[100];
                                float[] centreYs = new float[100];
                                boolean[] pressed = new boolean[100];
                                Matrix matrix = new Matrix ();
                                // First pass draws every shadow before any button face, so no
                                // shadow lands on top of a neighbouring button.
                                for (int index = 0; index < MainActivity.frameCellCounts[shownRemote]; index++) {
                                    shapes[index] = MainActivity.buttonShapes[index][shownRemote];
                                    float activeScale = MainActivity.activeScale;
                                    // The button size in pixels is the stored size times
                                    // activeScale. Dividing by 160 gives the shape scale and
                                    // dividing by 100 gives the icon size: an 80 px button gives
                                    // scale 0.5, icon size 0.8 and a half-size of 40.
                                    float size = MainActivity.buttonSizes[index][shownRemote] * activeScale;
                                    scales[index] = size / 160.0f;
                                    iconSizes[index] = size / 100.0f;
                                    float left = MainActivity.activeLeft + offsetX;
                                    centreXs[index] = MainActivity.buttonCenterXs[index][shownRemote] * activeScale + left;
                                    centreYs[index] = MainActivity.buttonCenterYs[index][shownRemote] * activeScale + MainActivity.activeTop;
                                    // buttonPressed is indexed by button only, not by remote.
                                    pressed[index] = MainActivity.buttonPressed[index];
                                    matrix.reset ();
                                    // The shadow matrix scales by twice the face scale and is
                                    // placed at the button's top-left corner, which is the centre
                                    // minus half the size. A pressed button uses 95 percent of the
                                    // size throughout.
                                    if (pressed[index]) {
                                        float scale = scales[index] * 0.95f * 2.0f;
                                        matrix.postScale (scale, scale);
                                        float half = scales[index] * 160.0f * 0.5f * 0.95f;
                                        matrix.postTranslate (centreXs[index] - half, centreYs[index] - half);
                                        RemoteCodec.drawPressedButtonShadow (shapes[index], matrix);
                                    } else {
                                        float scale = scales[index] * 2.0f;
                                        matrix.postScale (scale, scale);
                                        float half = scales[index] * 160.0f * 0.5f;
                                        matrix.postTranslate (centreXs[index] - half, centreYs[index] - half);
                                        RemoteCodec.drawButtonShadow (shapes[index], matrix);
                                    }
                                }
                                // Second pass draws faces and icons over all the shadows, using
                                // the same centres and the same 95 percent reduction for pressed
                                // buttons.
                                for (int index = 0; index < MainActivity.frameCellCounts[shownRemote]; index++) {
                                    matrix.reset ();
                                    if (pressed[index]) {
                                        float half = scales[index] * 160.0f * 0.95f * 0.5f;
                                        float scale = scales[index] * 0.95f;
                                        matrix.postScale (scale, scale);
                                        matrix.postTranslate (centreXs[index] - half, centreYs[index] - half);
                                        // The paint is picked by buttonColorEffects from roundPaints when
                                        // pressed and rectPaints when not. An icon is drawn only
                                        // when buttonIcons is above zero.
                                        RemoteCodec.drawButtonShape (shapes[index], matrix, MainActivity.roundPaints[MainActivity.buttonColorEffects[index][shownRemote]]);
                                        if (MainActivity.buttonIcons[index][shownRemote] > 0) {
                                            RemoteCodec.drawButtonIcon (shownRemote, index, centreXs[index], centreYs[index], iconSizes[index] * 0.95f,
                                                    MainActivity.buttonIconRotations[index][shownRemote]);
                                        }
                                    } else {
                                        // An unpressed face uses the plain scale, placed so the
                                        // 160-unit shape spans the button's size around its
                                        // centre.
                                        float scale = scales[index];
                                        float half = scale * 160.0f * 0.5f;
                                        float top = centreYs[index] - half;
                                        matrix.postScale (scale, scale);
                                        matrix.postTranslate (centreXs[index] - half, top);
                                        RemoteCodec.drawButtonShape (shapes[index], matrix, MainActivity.rectPaints[MainActivity.buttonColorEffects[index][shownRemote]]);
                                        if (MainActivity.buttonIcons[index][shownRemote] > 0) {
                                            RemoteCodec.drawButtonIcon (shownRemote, index, centreXs[index], centreYs[index], iconSizes[index],
                                                    MainActivity.buttonIconRotations[index][shownRemote]);
                                        }
                                    }
                                }
                                // Third pass draws text last, so it sits on top of every face and
                                // icon.
                                for (int index = 0; index < MainActivity.frameCellCounts[shownRemote]; index++) {
                                    if (pressed[index]) {
                                        // Release the press after 250 ms unless the finger still holds this button
                                        RemoteCodec.releaseExpiredPress (shownRemote, index);
                                        if (MainActivity.buttonHasText[index][shownRemote]) {
                                            // A pressed button's text shrinks to 95 percent, in
                                            // step with its face.
                                            float textSize = MainActivity.buttonTextSizes[index][shownRemote] * MainActivity.activeScale * 0.95f;
                                            MainActivity.customTextPaint.setTextSize (textSize);
                                            MainActivity.customTextPaint.setColor (Color.rgb (MainActivity.buttonTextRed[index][shownRemote],
                                                    MainActivity.buttonTextGreen[index][shownRemote], MainActivity.buttonTextBlue[index][shownRemote]));
                                            MainActivity.labelPath.reset ();
                                            // buttonTextRotations is in degrees, converted with π/180. The
                                            // path runs screenWidth either side of the anchor, so
                                            // long text is not cut off by the path's end.
                                            float sinD = (float) Math.sin (MainActivity.buttonTextRotations[index][shownRemote] * 0.017453292519943295d) * MainActivity.screenWidth;
                                            float cosD = (float) Math.cos (MainActivity.buttonTextRotations[index][shownRemote] * 0.017453292519943295d) * MainActivity.screenWidth;
                                            float activeScale = MainActivity.activeScale;
                                            // The anchor is the button centre plus the scaled
                                            // offset; the path passes through it at the given
                                            // rotation.
                                            float x1 = MainActivity.buttonTextOffsetX[index][shownRemote] * activeScale + centreXs[index];
                                            // buttonTextOffsetX shifts the anchor right and buttonTextOffsetY
                                            // shifts it up, both in unscaled units.
                                            float y1 = centreYs[index] - MainActivity.buttonTextOffsetY[index][shownRemote] * activeScale;
                                            MainActivity.labelPath.moveTo (x1 - cosD, y1 - sinD);
                                            MainActivity.labelPath.lineTo (x1 + cosD, y1 + sinD);
                                            String text = MainActivity.buttonLabels[index][shownRemote];
                                            if (text != null) {
                                                // hOffset 0 starts the text at the path's beginning,
                                                // and the vertical offset of 30 percent of the text
                                                // size moves it down; 40 px text moves 12 px. Null
                                                // labels draw nothing.
                                                MainActivity.canvas.drawTextOnPath (text, MainActivity.labelPath, 0.0f, textSize * 0.3f,
                                                        MainActivity.customTextPaint);
                                            }
                                        }
                                    } else if (MainActivity.buttonHasText[index][shownRemote]) {
                                        // Same text drawing for an unpressed button, at full size
                                        // with no 0.95 factor.
                                        float textSize = MainActivity.buttonTextSizes[index][shownRemote] * MainActivity.activeScale;
                                        MainActivity.customTextPaint.setTextSize (textSize);
                                        MainActivity.customTextPaint.setColor (Color.rgb (MainActivity.buttonTextRed[index][shownRemote],
                                                MainActivity.buttonTextGreen[index][shownRemote], MainActivity.buttonTextBlue[index][shownRemote]));
                                        MainActivity.labelPath.reset ();
                                        float sinD = (float) Math.sin (MainActivity.buttonTextRotations[index][shownRemote] * 0.017453292519943295d) * MainActivity.screenWidth;
                                        float cosD = (float) Math.cos (MainActivity.buttonTextRotations[index][shownRemote] * 0.017453292519943295d) * MainActivity.screenWidth;
                                        float activeScale = MainActivity.activeScale;
                                        float x1 = MainActivity.buttonTextOffsetX[index][shownRemote] * activeScale + centreXs[index];
                                        float y1 = centreYs[index] - MainActivity.buttonTextOffsetY[index][shownRemote] * activeScale;
                                        MainActivity.labelPath.moveTo (x1 - cosD, y1 - sinD);
                                        MainActivity.labelPath.lineTo (x1 + cosD, y1 + sinD);
                                        String text = MainActivity.buttonLabels[index][shownRemote];
                                        if (text != null) {
                                            MainActivity.canvas.drawTextOnPath (text, MainActivity.labelPath, 0.0f, textSize * 0.3f,
                                                    MainActivity.customTextPaint);
                                        }
                                    }
                                }
                            }
                        } else {
                            // Placeholder text placed from the noRemotes box: half its width
                            // across and 30 percent of its height down.
                            MainActivity.canvas.drawText ("No Remotes!", MainActivity.noRemotesWidth * 0.5f + MainActivity.noRemotesLeft,
                                    MainActivity.noRemotesHeight * 0.3f + MainActivity.noRemotesTop, MainActivity.noRemotesPaint);
                        }
                    }
                    // In mode 0 the remote or the placeholder is drawn first, and then the overlay
                    // and the controls are drawn on top in either case.
                    if (mode == 0) {
                        if (MainActivity.remoteCount > 0) {
                            RemoteCodec.drawRemote (mode, slot, animProgress);
                        } else {
                            MainActivity.canvas.drawText ("No Remotes!", MainActivity.noRemotesWidth * 0.5f + MainActivity.noRemotesLeft,
                                    MainActivity.noRemotesHeight * 0.3f + MainActivity.noRemotesTop, MainActivity.noRemotesPaint);
                        }
                        RemoteCodec.drawOverlay ();
                        RemoteCodec.drawControls (slot);
                    }
                    // In mode 1 the board for the current slot is drawn, then the optional grid,
                    // the selection marker and the panel for editMode.
                    if (mode == 1) {
                        if (MainActivity.remoteCount > 0) {
                            RemoteCodec.drawEditBoard (slot);
                            // Alignment grid; every tenth line is major unless the spacing had to be doubled
                            if (MainActivity.editMode == 1 && MainActivity.gridShown) {
                                float boardLeft = MainActivity.boardLeft;
                                float boardCellWidth = MainActivity.boardCellWidth;
                                float centreX = boardCellWidth * 0.5f + boardLeft;
                                float centreY = MainActivity.boardCellHeight * 0.5f + MainActivity.boardTop;
                                // gridSize is converted from board units to pixels. For example,
                                // gridSize 10, frameWidths 320 and a 640 px cell give a 20 px
                                // step.
                                float step = (float) MainActivity.gridSize / MainActivity.frameWidths[slot] * boardCellWidth;
                                boolean majorLines = true;
                                // Doubling keeps lines at least 5 px apart; a 1.5 px step becomes
                                // 3 and then 6. Once doubled, the tenth lines no longer match the
                                // original units, so no major lines are drawn.
                                while (step < 5.0f) {
                                    step *= 2.0f;
                                    majorLines = false;
                                }
                                // Lines are laid out in mirrored pairs, starting one step from the
                                // centre on each side. The loop stops when the left line passes
                                // boardLeft, and each right line is drawn at the same distance on
                                // the other side.
                                float leftc = centreX - step;
                                float rightc = centreX + step;
                                int line = 1;
                                while (leftc >= MainActivity.boardLeft) {
                                    if (majorLines && line % 10 == 0) {
                                        MainActivity.canvas.drawLine (leftc, MainActivity.boardTop, leftc, MainActivity.boardBottom,
                                                MainActivity.gridMajorPaint);
                                        MainActivity.canvas.drawLine (rightc, MainActivity.boardTop, rightc, MainActivity.boardBottom,
                                                MainActivity.gridMajorPaint);
                                    } else {
                                        MainActivity.canvas.drawLine (leftc, MainActivity.boardTop, leftc, MainActivity.boardBottom,
                                                MainActivity.gridMinorPaint);
                                        MainActivity.canvas.drawLine (rightc, MainActivity.boardTop, rightc, MainActivity.boardBottom,
                                                MainActivity.gridMinorPaint);
                                    }
                                    leftc -= step;
                                    rightc += step;
                                    line++;
                                }
                                float topc = centreY - step;
                                float bottomc = centreY + step;
                                line = 1;
                                // Rows work the same way, bounded by boardTop, with each lower row
                                // mirrored at the same distance below the centre.
                                while (topc >= MainActivity.boardTop) {
                                    if (majorLines && line % 10 == 0) {
                                        MainActivity.canvas.drawLine (MainActivity.boardLeft, topc, MainActivity.boardRight, topc,
                                                MainActivity.gridMajorPaint);
                                        MainActivity.canvas.drawLine (MainActivity.boardLeft, bottomc, MainActivity.boardRight, bottomc,
                                                MainActivity.gridMajorPaint);
                                    } else {
                                        MainActivity.canvas.drawLine (MainActivity.boardLeft, topc, MainActivity.boardRight, topc,
                                                MainActivity.gridMinorPaint);
                                        MainActivity.canvas.drawLine (MainActivity.boardLeft, bottomc, MainActivity.boardRight, bottomc,
                                                MainActivity.gridMinorPaint);
                                    }
                                    topc -= step;
                                    bottomc += step;
                                    line++;
                                }
                                // The centre axes are drawn after the grid lines so they stay on
                                // top.
                                MainActivity.canvas.drawLine (centreX, MainActivity.boardTop, centreX, MainActivity.boardBottom, MainActivity.gridAxisPaint);
                                MainActivity.canvas.drawLine (MainActivity.boardLeft, centreY, MainActivity.boardRight, centreY, MainActivity.gridAxisPaint);
                            }
                            int selected = MainActivity.selectedIndex;
                            boolean validSelection;
                            // A selection counts only when it indexes an existing button of the
                            // current remote; a negative index, such as no selection, fails this
                            // check.
                            if (selected >= 0 && selected < MainActivity.frameCellCounts[slot]) {
                                validSelection = true;
                            } else {
                                validSelection = false;
                            }
                            // The marker is skipped when the board is 10 px tall or less. With
                            // buttonSizes 80 and cellScale 2 the marker is a 160 px square around
                            // the button centre.
                            if (validSelection && MainActivity.boardCellHeight > 10.0f) {
                                float cellScale = MainActivity.cellScale;
                                float half = MainActivity.buttonSizes[selected][slot] * cellScale * 0.5f;
                                float cellCentreX = MainActivity.boardLeft + MainActivity.buttonCenterXs[selected][slot] * cellScale;
                                float cellCentreY = MainActivity.buttonCenterYs[selected][slot] * cellScale + MainActivity.boardTop;
                                float left = cellCentreX - half;
                                float top = cellCentreY - half;
                                float right = cellCentreX + half;
                                float bottom = cellCentreY + half;
                                // The same rectangle is drawn three times with the three select
                                // paints, each over the last.
                                MainActivity.canvas.drawRect (left, top, right, bottom, MainActivity.selectPaintA);
                                MainActivity.canvas.drawRect (left, top, right, bottom, MainActivity.selectPaintB);
                                MainActivity.canvas.drawRect (left, top, right, bottom, MainActivity.selectPaintC);
                                // Move arrows around the selected button
                                if (MainActivity.editMode == 1) {
                                    // Arrows run from 0.6 to 1.4 of the half-size, so they start
                                    // inside the box and stick out past its edge; a half-size of
                                    // 80 gives 48 to 112 px.
                                    float inner = 0.6f * half;
                                    float outer = half * 1.4f;
                                    MainActivity.canvas.drawLine (cellCentreX, cellCentreY - inner, cellCentreX, cellCentreY - outer, MainActivity.selectPaintA);
                                    MainActivity.canvas.drawLine (cellCentreX, cellCentreY + inner, cellCentreX, cellCentreY + outer, MainActivity.selectPaintA);
                                    MainActivity.canvas.drawLine (cellCentreX - inner, cellCentreY, cellCentreX - outer, cellCentreY, MainActivity.selectPaintA);
                                    MainActivity.canvas.drawLine (cellCentreX + inner, cellCentreY, cellCentreX + outer, cellCentreY, MainActivity.selectPaintA);
                                    MainActivity.canvas.drawLine (cellCentreX, cellCentreY - inner, cellCentreX, cellCentreY - outer, MainActivity.selectPaintB);
                                    MainActivity.canvas.drawLine (cellCentreX, cellCentreY + inner, cellCentreX, cellCentreY + outer, MainActivity.selectPaintB);
                                    MainActivity.canvas.drawLine (cellCentreX - inner, cellCentreY, cellCentreX - outer, cellCentreY, MainActivity.selectPaintB);
                                    MainActivity.canvas.drawLine (cellCentreX + inner, cellCentreY, cellCentreX + outer, cellCentreY, MainActivity.selectPaintB);
                                    MainActivity.canvas.drawLine (cellCentreX, cellCentreY - inner, cellCentreX, cellCentreY - outer, MainActivity.selectPaintC);
                                    MainActivity.canvas.drawLine (cellCentreX, cellCentreY + inner, cellCentreX, cellCentreY + outer, MainActivity.selectPaintC);
                                    MainActivity.canvas.drawLine (cellCentreX - inner, cellCentreY, cellCentreX - outer, cellCentreY, MainActivity.selectPaintC);
                                    MainActivity.canvas.drawLine (cellCentreX + inner, cellCentreY, cellCentreX + outer, cellCentreY, MainActivity.selectPaintC);
                                }
                            }
                            // Called even with no valid selection; the flag lets the details
                            // drawing tell the two cases apart.
                            RemoteCodec.drawSelectionDetails (selected, slot, validSelection);
                            // Only editMode values 1 through 9 draw a panel; any other value draws
                            // none.
                            int editMode = MainActivity.editMode;
                            if (editMode == 1) {
                                RemoteCodec.drawMovePanel (selected, slot);
                            } else if (editMode == 2) {
                                RemoteCodec.drawSizePanel (selected, slot);
                            } else if (editMode == 3) {
                                RemoteCodec.drawShapePanel (selected, slot);
                            } else if (editMode == 4) {
                                RemoteCodec.drawColourPanel (selected, slot);
                            } else if (editMode == 5) {
                                RemoteCodec.drawTextPanel (selected, slot);
                            } else if (editMode == 6) {
                                RemoteCodec.drawIconPanel (selected, slot);
                            } else if (editMode == 7) {
                                RemoteCodec.drawCodePanel (selected, slot);
                            } else if (editMode == 8) {
                                RemoteCodec.drawRemoteSettingsPanel (slot);
                            } else if (editMode == 9) {
                                RemoteCodec.drawRemoteBackgroundPanel (slot);
                            }
                        } else {
                            // With no remotes, mode 1 shows the placeholder and a create button:
                            // its rectangle, caption and icon.
                            MainActivity.canvas.drawText ("No Remotes!", MainActivity.screenWidth * 0.5f,
                                    MainActivity.noRemotesHeight * 0.3f + MainActivity.noRemotesTop, MainActivity.noRemotesPaint);
                            MainActivity.canvas.drawRect (MainActivity.createLeft, MainActivity.createTop, MainActivity.createRight,
                                    MainActivity.createTop + MainActivity.createHeight, MainActivity.createPaint);
                            MainActivity.canvas.drawText ("Create Remote", MainActivity.screenWidth * 0.5f, MainActivity.createTextY,
                                    MainActivity.createTextPaint);
                            MainActivity.canvas.drawBitmap (MainActivity.createIcon, MainActivity.createIconMatrix, null);
                        }
                    }
                    // The menu bar and dialogs are drawn last in every mode, so they cover the
                    // scene.
                    RemoteCodec.drawMenuBar (mode);
                    RemoteCodec.drawDialogs ();
                    // An IllegalStateException while posting is caught and ignored, so the loop
                    // moves on to the next frame.
                    try {
                        this.holder.unlockCanvasAndPost (MainActivity.canvas);
                    } catch (IllegalStateException illegalStateException) {
                    }
                }
            }
        }
    }
}

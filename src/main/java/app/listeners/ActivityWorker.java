/*
 * Runs one of several jobs for the main activity: consent polling and ad configuration, adding the
 * ad view, the infrared transmit queue, held-button and scroll repeats, slot selection, editor
 * nudging, the bitmap and background loader, and the file worker that saves, imports and fetches
 * images. Nearly all state lives in static fields of MainActivity and instance fields of the
 * activity, so every job reads and writes the same shared globals. The jobs talk through request
 * flags such as loadResourcesRequested, backgroundReloadRequested, previewReloadRequested,
 * saveRequested and loadRequested, which one side sets and a polling loop clears before doing the
 * work. Order matters across these flags: a resource load raises backgroundReloadRequested, and
 * handling that raises previewReloadRequested, so one loader pass can run all three stages in
 * sequence. Repeating jobs run again by posting a runnable from the activity to a handler with a
 * fixed delay, and each stops once its guard flag turns false.
 */
package app.listeners;

import android.content.ContentResolver;
import android.content.ContentValues;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Typeface;
import android.net.Uri;
import android.os.Build;
import android.os.Environment;
import android.provider.MediaStore;
import android.view.Gravity;
import android.widget.Toast;

import com.google.android.gms.internal.ads.ts;
import com.ralvalor.irremotecreator.MainActivity;
import com.ralvalor.irremotecreator.R;

import f2.e2_2;

import i3.u0_2;

import util.FileNames;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.net.MalformedURLException;
import java.net.URL;
import java.net.URLConnection;
import java.text.SimpleDateFormat;
import java.util.Arrays;
import java.util.Calendar;
import java.util.List;

/**
 * Runnable whose single job is chosen by mode. One instance is built per job and posted or started
 * by the activity. Modes 0 and 3 loop until a shared flag ends them, mode 4 loops while
 * activity.stopTransmit is false, and the rest do one step and may re-post themselves.
 */
public final class ActivityWorker implements Runnable {
    /**
     * Chooses the branch taken in run. It is never checked when the worker is built, so an
     * unlisted value reaches the default branch and shows the directory error toast.
     */
    public final int mode;
    /**
     * The activity whose instance fields, handlers and runnables every branch uses. Most state is
     * also read through MainActivity's static fields, so one worker affects all code sharing them.
     */
    public final MainActivity activity;

    /**
     * Only stores the two values. No work starts until run is called, and the same instance gives
     * the same job every time it is posted again.
     */
    public ActivityWorker(MainActivity activity, int mode) {
        this.mode = mode;
        this.activity = activity;
    }

    /**
     * Dispatches on mode. Branches 0, 3 and 4 block their thread in a loop and must run on a
     * thread of their own. The other branches return quickly and keep going only by posting one of
     * the activity's runnables again.
     */
    @Override
    public final void run() {

        switch (mode) {
            // Unlisted modes show a long toast with the default placement. Mode 15 shows the same
            // text but centred. The toast is kept in the static currentToast, replacing any
            // earlier reference.
            default:
                MainActivity.currentToast = Toast.makeText(activity.getApplicationContext(),
                        "unable to create/access acmeware directory!",
                        Toast.LENGTH_LONG);
                MainActivity.currentToast.show();
                break;
            case 15:
                MainActivity.currentToast = Toast.makeText(activity.getApplicationContext(),
                        "unable to create/access acmeware directory!",
                        Toast.LENGTH_LONG);
                // Centring with zero offsets is the only thing that sets mode 15 apart from the
                // default branch.
                MainActivity.currentToast.setGravity(Gravity.CENTER, 0, 0);
                MainActivity.currentToast.show();
                break;
            // updateLoop returns only when activity.stopLoader is seen, so whatever thread runs
            // this case is held for the loader's whole life.
            case 0 /* loader thread */:
                updateLoop();
                break;
            case 1 /* consent check */:
// First pass: learnMode is cleared before the consent request starts, so the next posting of
// consentCheckRunnable, 2500 ms later, takes the polling branch below rather than starting another
// request.
if (MainActivity.learnMode) {
    MainActivity.learnMode = false;
    activity.startConsentRequest();
    activity.adHandler.postDelayed(activity.consentCheckRunnable, 2500);
} else {
    // The flag d of consentInformation is read under a lock on its field c. The stored
    // "consent_status" integer, default 0, is read only when that flag is true. Otherwise status
    // is treated as 0.
    u0_2 consentInfo = activity.consentInformation;
    boolean consentReady;
    synchronized (consentInfo.c) {
        consentReady = consentInfo.d;
    }
    int status;
    if (!consentReady) {
        status = 0;
    } else {
        status = consentInfo.a.b.getInt("consent_status", 0);
    }

    // Any status other than 1 or 3 makes this job post consentCheckRunnable again after 250 ms, so
    // it polls four times a second until one of those two values appears. Only those two values
    // lead to the ad setup in the else branch.
    if (status != 1 && status != 3) {
        u0_2 consentAgain = activity.consentInformation;
        boolean readyAgain;
        synchronized (consentAgain.c) {
            readyAgain = consentAgain.d;
        }
        if (readyAgain) {
            consentAgain.a.b.getInt("consent_status", 0);
        }
        activity.adHandler.postDelayed(activity.consentCheckRunnable, 250);
    } else {
        // irInitialized is set before the ad configuration is rebuilt, so it is already true even
        // if later steps here throw.
        MainActivity.irInitialized = true;
        u0_2 consentAgain = activity.consentInformation;
        boolean readyAgain;
        synchronized (consentAgain.c) {
            readyAgain = consentAgain.d;
        }
        if (readyAgain) {
            consentAgain.a.b.getInt("consent_status", 0);
        }

        // copy the current ad request configuration and limit the content rating to "G"
        z1.p_2 current = e2_2.a().b;
        // A builder is filled from the currently held configuration. Each copied field is checked
        // or cleared first, so values from the builder's own defaults survive only where a check
        // rejects the current value.
        g0.f_2 builder = new g0.f_2();

        int tagForChildDirected = current.a;
        // Only -1, 0 and 1 are copied. Any other value is passed to ts.g with a message, and
        // builder.k keeps what it already held. For example, a current value of 2 is logged and
        // not copied.
        if (tagForChildDirected != -1 && tagForChildDirected != 0 && tagForChildDirected != 1) {
            ts.g("Invalid value passed to setTagForChildDirectedTreatment: " + tagForChildDirected);
        } else {
            builder.k = tagForChildDirected;
        }
        int tagForUnderAgeOfConsent = current.b;
        // Same -1, 0 or 1 rule as above, applied to the second tag. A rejected value leaves
        // builder.l unchanged.
        if (tagForUnderAgeOfConsent != -1 && tagForUnderAgeOfConsent != 0 && tagForUnderAgeOfConsent != 1) {
            ts.g("Invalid value passed to setTagForUnderAgeOfConsent: " + tagForUnderAgeOfConsent);
        } else {
            builder.l = tagForUnderAgeOfConsent;
        }
        // builder.h is called here with the current c value and again below with "G". Both calls
        // stay in this order, so the later value is applied after the copied one.
        builder.h(current.c);
        ((List) builder.m).clear();
        // The builder's list m was cleared first, so after this it holds exactly the current
        // entries of d. A null d leaves it empty rather than failing.
        List testDeviceIds = current.d;
        if (testDeviceIds != null) {
            ((List) builder.m).addAll(testDeviceIds);
        }
        builder.h("G");

        // The new configuration takes k, l, j, m and n straight from the builder, so the values
        // checked and set above are the ones stored.
        z1.p_2 updated = new z1.p_2(builder.k, builder.l, (String) builder.j, (List) builder.m, (z1.o_2) builder.n);
        e2_2 holder = e2_2.a();
        // The replacement is published while holding holder.a, so code that reads b under the same
        // lock sees either the old object or the new one as a whole.
        synchronized (holder.a) {
            holder.b = updated;
        }

        // initDone is set before adInitRunnable is posted 20 ms later, so that runnable already
        // sees setup as finished.
        MainActivity.initDone = true;
        activity.adHandler.postDelayed(activity.adInitRunnable, 20);
    }
}

                break;
            case 2 /* ad layout */:
                // Non-short-circuit & reads all three flags, but the effect is the same as &&: the
                // ad layout is touched only when the activity is not editing and ads are neither
                // suppressed nor disabled.
                if (    !activity.editing
                      & !activity.adsSuppressed
                      & !activity.adsDisabled)
                    {
                    if (!MainActivity.adLayoutAdded) activity.createAdLayout();
                    // Re-checked because createAdLayout may not manage to set adLayoutAdded.
                    if (MainActivity.adLayoutAdded) {
                    	// The container is added to rootLayout only while MainActivity.mode is 2,
                    	// and at most once: overlayVisible is set right after the add and blocks
                    	// the next one. An Android view that already has a parent throws
                    	// IllegalStateException when added again.
                    	if (    !MainActivity.overlayVisible
                          & (MainActivity.mode == 2)) {
                            MainActivity.rootLayout.addView(activity.adContainer);
                            MainActivity.overlayVisible = true;
                        }
                    }
                }
                break;
            case 3 /* file worker */:
                // processFiles sets fileWorkerRunning and loops until another thread clears it, so
                // this case holds its thread for the file worker's whole life.
                processFiles();
                break;
            case 4 /* transmit remote to ir */:
                // Transmit loop. It keeps polling every 5 ms until activity.stopTransmit becomes true;
                // interruption alone does not end it. Entries pending are queuedCount - sentCount,
                // held in a ring of 10 slots indexed by queueIndex.
                while (!activity.stopTransmit) {
                    // The ring is read at queueIndex, the oldest unsent slot. Because sentCount
                    // and queueIndex move together, the producer must write the next entry at
                    // (queueIndex + pending) mod 10, and it must never hold more than 10 pending
                    // entries.
                    if ((MainActivity.queuedCount - MainActivity.sentCount) > 0) {
                        // Without permission or an IR manager nothing is sent, but the counters
                        // below still advance. The entry is dropped rather than waiting for
                        // transmit to become possible.
                        if (    MainActivity.hasTransmitPermission
                            && MainActivity.irManager != null) {

// Only the first pulseLengths[queueIndex] values of the slot buffer form the pattern. The copy
// keeps stale values from a longer earlier entry out of what transmit receives.
int[] pattern = Arrays.copyOfRange(
                                    MainActivity.pulseBuffers[MainActivity.queueIndex], 
                                    0, 
                                    MainActivity.pulseLengths[MainActivity.queueIndex]);

// recordingActive and transmitUntil are set before transmit is called, so other code that checks
// them during the send already sees the window.
MainActivity.recordingActive = true;
// transmitUntil is now plus pulseDurations / 1000 rounded up. For example, 12345 gives ceil(12.345) = 13
// added to the current millis.
MainActivity.transmitUntil = System.currentTimeMillis()
        + (int) Math.ceil(MainActivity.pulseDurations[MainActivity.queueIndex] / 1000.0f);

                                // transmit gets the slot's carrier frequency and the trimmed
                                // pattern. An IllegalArgumentException is only printed, and the
                                // entry still counts as sent.
                                try { MainActivity.irManager.transmit(MainActivity.pulseFrequencies[MainActivity.queueIndex], pattern); }
                                catch (IllegalArgumentException e) { e.printStackTrace(); }
                        }
                        MainActivity.sentCount += 1;
                        MainActivity.queueIndex += 1;
                        // Wraps at 10, so pulseBuffers, pulseLengths, pulseDurations and pulseFrequencies all need
                        // at least 10 entries.
                        if (MainActivity.queueIndex >= 10) { MainActivity.queueIndex = 0; }
                    }
                    // The 5 ms pause sets how often the queue is polled. An interrupt is
                    // swallowed, and the loop continues until stopTransmit is true.
                    try { Thread.sleep(5); } catch (InterruptedException e) {}
                }
                break;
            case 5 /* held button repeat */:
                // The job re-posts releaseRunnable only while buttonHeld is true, so releasing the
                // button ends the repeat at the next check without any other cleanup.
                if (MainActivity.buttonHeld) {
                    
                    long timeGap = System.currentTimeMillis() - MainActivity.lastPressTime;       
                    // A repeat fires only when more than pressDelay ms have passed since
                    // lastPressTime. For example, with pressDelay 300 and a press at 0, checks at
                    // 50, 100 and so on do nothing until the first check after 300. From then on,
                    // repeats come about every 200 ms.
                    if (timeGap > MainActivity.pressDelay) {
                        // SoundPool.play takes sound id, left and right volume, priority 0, no
                        // loop, and a playback rate of 1.5. An id of 0 means no click sound is
                        // loaded, so the call is skipped.
                        if (activity.clickSoundId != 0 && MainActivity.soundEnabled) activity.soundPool.play(activity.clickSoundId, activity.clickVolume, activity.clickVolume, 0, 0, 1.5f);          
                        if (MainActivity.hasVibrator) if (MainActivity.hapticsEnabled) activity.vibrator.vibrate(activity.dragVibrateMillis);               
                        // lastPressTime is reset before sending, so the next gap is measured from
                        // this repeat and not from the first press.
                        MainActivity.lastPressTime = System.currentTimeMillis();
                        // The button at the last touched row and column is sent again.
                        // RemoteCodec.sendButton decides what that send does.
                        RemoteCodec.sendButton(MainActivity.lastTouchRow, MainActivity.lastTouchCol, true, false);           
                        activity.handler.postDelayed(activity.releaseRunnable, 200);
                    } else {
                        // Below the delay the job only polls again in 50 ms, with no sound,
                        // vibration or send.
                        activity.handler.postDelayed(activity.releaseRunnable, 50);
                    }         
                } // finish if button is down
                break;
            case 6 /* slot select click */:
                // Slot clicks are handled only in MainActivity.mode 0. In other modes the job
                // returns without touching any of the slot flags.
                if (MainActivity.mode != 0) break;
                // A click that was not cancelled finishes the selection. All drag and click-state
                // flags are reset here, so the next touch starts from a clean state.
                if (!MainActivity.slotClickCancelled) {

                    MainActivity.slotClickDone = true; 
                    MainActivity.slotDragActive = false;                           
                    MainActivity.slotClickCancelled = false;
                    MainActivity.slotDragMoved = false;
                                    
                    // Switching slots rebuilds the layout and board for the new activeSlot. It
                    // then requests a background reload, which the loader loop picks up on its
                    // next pass. Clicking the slot that is already active gives sound and
                    // vibration but reloads nothing.
                    if (MainActivity.pendingSlot != MainActivity.activeSlot) {
                        MainActivity.activeSlot = MainActivity.pendingSlot;
                        RemoteCodec.updateLayout();
                        RemoteCodec.updateBoard();
                        MainActivity.backgroundReloadRequested = true;
                    }

                    if (activity.clickSoundId != 0 && MainActivity.soundEnabled) activity.soundPool.play(activity.clickSoundId, activity.clickVolume, activity.clickVolume, 0, 0, 1.5f);
                    if (MainActivity.hasVibrator) if (MainActivity.hapticsEnabled) activity.vibrator.vibrate(activity.selectVibrateMillis);
        
                } else {
                    // A cancelled click only clears slotClickDone and slotDragActive. It gives no
                    // feedback and leaves slotClickCancelled as it is.
                    MainActivity.slotClickDone = false;
                    MainActivity.slotDragActive = false;     
                }
                break;    
            case 7 /* scroll left */:
                // Scrolling only acts in mode 0. Because the job posts itself again only while
                // scrollLeftHeld is true, releasing the control stops the repeat.
                if (MainActivity.mode != 0) break;
                if (MainActivity.scrollLeftHeld) {     
                    // Each tick moves 20% of a cell width. For example, with cellWidth 200 the
                    // list moves 40 px every 20 ms, about 2000 px per second, until the target is
                    // clamped at 0.
                    MainActivity.scrollTarget = MainActivity.scrollTarget - MainActivity.cellWidth * 0.2f;       
                    if (MainActivity.scrollTarget < 0) { MainActivity.scrollTarget = 0; }       
                    // scrollOffset is set equal to the target at once, so the held scroll moves
                    // the list with no easing.
                    MainActivity.scrollOffset = MainActivity.scrollTarget;      
                    activity.handler.postDelayed(activity.scrollLeftRunnable, 20);
                }
                break;
            case 8 /* scroll right */:
                if (MainActivity.mode != 0) break;
                if (MainActivity.scrollRightHeld) {
                    MainActivity.scrollTarget = MainActivity.scrollTarget + MainActivity.cellWidth * 0.2f;
                    // The right limit is the width of all cells minus the visible width, with a
                    // floor of 0. For example, cellWidth 200, remoteCount 8 and visibleWidth 1000
                    // give 600. With 3 remotes, 600 - 1000 is negative, so the limit is 0 and the
                    // list cannot scroll right.
                    float k = MainActivity.cellWidth * MainActivity.remoteCount - MainActivity.visibleWidth;
                    float refLimit = k < 0 ? 0f : k;
                    if (MainActivity.scrollTarget > refLimit) { MainActivity.scrollTarget = refLimit; }       
                    MainActivity.scrollOffset = MainActivity.scrollTarget;      
                    // Like the left scroll, this repeats every 20 ms only while scrollRightHeld
                    // stays true.
                    activity.handler.postDelayed(activity.scrollRightRunnable, 20);
                }
                break;
            case 9 /* editor runnable */:
                // Each guard ends the repeat with no further posting. Nudging continues only in
                // mode 1, edit mode 1, while the editor button is held, with at least one remote
                // and a valid selectedIndex.
                if (MainActivity.mode != 1) break;
                if (MainActivity.editMode != 1) break;
                if (!MainActivity.editorButtonHeld) break;
                if (MainActivity.remoteCount <= 0) break;
                if (MainActivity.selectedIndex < 0) break;
                // nudgeDirection 0 and 1 move Y down to 0 or up to frameHeights[activeSlot]. Steps 2 and 3
                // move X down to 0 or up to frameWidths[activeSlot]. Reaching a bound, or any
                // other nudgeDirection, stops the repeat without feedback.
                if (MainActivity.nudgeDirection == 0) {
                    if (MainActivity.buttonCenterYs[MainActivity.selectedIndex][MainActivity.activeSlot] <= 0) break;
                    // Each repeat moves the selected button's centre by one unit in the active
                    // slot. Centres are stored as [button][slot], the same order the save code
                    // uses.
                    --MainActivity.buttonCenterYs[MainActivity.selectedIndex][MainActivity.activeSlot];
                } else if (MainActivity.nudgeDirection == 1) {
                    if (MainActivity.buttonCenterYs[MainActivity.selectedIndex][MainActivity.activeSlot] >= MainActivity.frameHeights[MainActivity.activeSlot]) break;
                    ++MainActivity.buttonCenterYs[MainActivity.selectedIndex][MainActivity.activeSlot];
                } else if (MainActivity.nudgeDirection == 2) {
                    if (MainActivity.buttonCenterXs[MainActivity.selectedIndex][MainActivity.activeSlot] <= 0) break;
                    --MainActivity.buttonCenterXs[MainActivity.selectedIndex][MainActivity.activeSlot];
                } else if (MainActivity.nudgeDirection == 3) {
                    if (MainActivity.buttonCenterXs[MainActivity.selectedIndex][MainActivity.activeSlot] >= MainActivity.frameWidths[MainActivity.activeSlot]) break;
                    ++MainActivity.buttonCenterXs[MainActivity.selectedIndex][MainActivity.activeSlot];
                } else {
                    break;
                } //finish on which editor button
                // Feedback is limited to once per 50 ms, measured against the activity's
                // lastFrameTime. Because this job posts itself every 100 ms, nearly every step
                // clicks, at 20% of the normal click volume, and vibrates.
                long timeMillis2 = System.currentTimeMillis();
                if (System.currentTimeMillis() - activity.lastFrameTime > 50) {
                    activity.lastFrameTime = timeMillis2;
                    if (activity.clickSoundId != 0 && MainActivity.soundEnabled) activity.soundPool.play(activity.clickSoundId, activity.clickVolume * 0.2f, activity.clickVolume * 0.2f, 0, 0, 1.5f);
                    if (MainActivity.hasVibrator) if (MainActivity.hapticsEnabled) activity.vibrator.vibrate(activity.dragVibrateMillis);
                }
                // A 100 ms repeat gives about ten one-unit steps per second while the button stays
                // held.
                activity.handler.postDelayed(activity.editorRepeatRunnable, 100);

                break;
        }
    }

    /**
     * Loader loop for mode 0. It runs until stopLoader is seen at the top of a pass. Each pass
     * frees the splash when possible, handles any pending resource load, then any background
     * reload, then any preview reload, then calls runLoaderTick and sleeps 5 ms. The request flags
     * are cleared before the work they ask for, so a request raised during that work is picked up
     * on the next pass.
     */
    private void updateLoop() {

        // Each pass runs its stages in a fixed order: splash release, resource load, background
        // reload, preview reload, then runLoaderTick. A flag raised by an earlier stage is
        // therefore handled by a later stage in the same pass.
        while (true)
        {

            // stopLoader is checked only here. A resource load already under way, including its
            // splash wait, runs to the end before the loop can stop.
            if (activity.stopLoader) { return; }

            // free the splash bitmap once it is no longer shown
            if ( activity.fetching ) {              
                // splashBitmapReady is cleared first and the 10 ms pause comes before recycle.
                // Code that checks the flag then stops drawing the splash before its pixels are
                // freed. The null lets the bitmap be collected.
                if ( activity.splashBitmapReady ) {
                    activity.splashBitmapReady = false;
                    try { Thread.sleep(10); } catch (InterruptedException ignored) { }
                    activity.splashBitmap.recycle();
                    activity.splashBitmap = null;
                }
            }
        
            if ( activity.loadResourcesRequested ) {
                // The flag is cleared before the long load starts, so a request raised while
                // bitmaps decode triggers a second full load on a later pass instead of being
                // lost.
                activity.loadResourcesRequested = false;
                // loadStep rises by one after each stage and each bitmap. Code that shows load
                // progress can read it, and its final value depends on how many steps appear here.
                MainActivity.loadStep += 1;            
                        
                int test1 = RemoteCodec.txValue;
                // basePaint is the root of a chain. centerPaint is derived from it with centre
                // alignment, and scaledPaint is derived from centerPaint at 0.85. The style is set
                // again after each derive, so each paint ends up as FILL_AND_STROKE whatever
                // FileNames copies.
                MainActivity.basePaint = new Paint();     
                MainActivity.basePaint.setStyle(Paint.Style.FILL_AND_STROKE);     
                MainActivity.centerPaint = FileNames.derivePaint(MainActivity.basePaint, Paint.Align.CENTER);
                MainActivity.centerPaint.setStyle(Paint.Style.FILL_AND_STROKE);
                MainActivity.scaledPaint = FileNames.scalePaint(MainActivity.centerPaint, 0.85f);
                MainActivity.scaledPaint.setStyle(Paint.Style.FILL_AND_STROKE);
                
                // smallUnit is one eighth of the screen width, truncated, and the small text is
                // 35% of it. For example, a 1080 px screen gives 135 and 47.25.
                MainActivity.smallUnit = (int)(MainActivity.screenWidth / 8.0f);
                MainActivity.smallTextSize = MainActivity.smallUnit * 0.35f;
                MainActivity.smallPaint = new Paint();
                MainActivity.smallPaint.setColor(Color.argb(255, 65, 65, 65));
                MainActivity.smallPaint.setStyle(Paint.Style.FILL_AND_STROKE);
                MainActivity.smallPaint.setTextSize(MainActivity.smallTextSize);    

                // The monospace text is 3.8% of the screen width, truncated. For example, 1080
                // gives 41.04, which becomes 41.
                MainActivity.monoTextSize = (int)(MainActivity.screenWidth * 0.038f);
                MainActivity.monoPaint = new Paint();
                MainActivity.monoPaint.setColor(Color.argb(255, 65, 65, 65)); 
                MainActivity.monoPaint.setStyle(Paint.Style.FILL_AND_STROKE);
                MainActivity.monoPaint.setTextSize(MainActivity.monoTextSize);          
                MainActivity.monoPaint.setTypeface(Typeface.MONOSPACE);


                // Layout is computed before the grid and before any bitmap decode. The background
                // reload requested here is handled later in this same pass, after every bitmap
                // below has loaded.
                RemoteCodec.computeLayout();
                MainActivity.backgroundReloadRequested = true;
                MainActivity.loadStep += 1;
                RemoteCodec.computeGrid();
                MainActivity.loadStep += 1;
    
                // *************** load bitmaps ********************
                
                BitmapFactory.Options options = new BitmapFactory.Options();
                // inScaled false keeps the decoded pixels at the resource's stored size, and
                // inSampleSize 1 decodes at full resolution. Every bitmap is then resized
                // explicitly with createScaledBitmap, with filtering on. All decodes below share
                // this one options object.
                options.inScaled       = false;
                options.inSampleSize   = 1;
                options.inTargetDensity = 320;

                // The splash is decoded first so it can be shown during the rest of the load.
                // splashBitmapReady is set only after the scaled bitmap exists. Float sizes are
                // truncated to whole pixels.
                activity.splashBitmap = Bitmap.createScaledBitmap(BitmapFactory.decodeResource(
                                            activity.getResources(), R.drawable.splash, options),
                                            (int)MainActivity.splashWidth, (int)MainActivity.splashHeight, true);
                MainActivity.loadStep += 1;
                activity.splashBitmapReady = true;
                  
                // From here on, each bitmap is decoded and scaled in turn to a size taken from
                // MainActivity, with loadStep bumped after each. A failed decode is not checked,
                // so a missing resource stops the pass at that point.
                MainActivity.ledBitmap = Bitmap.createScaledBitmap(BitmapFactory.decodeResource(
                                            activity.getResources(), R.drawable.led, options),
                                            MainActivity.ledWidth, MainActivity.ledHeight, true);
                MainActivity.loadStep += 1;

                MainActivity.settingsBitmap = Bitmap.createScaledBitmap(BitmapFactory.decodeResource(
                                                activity.getResources(), R.drawable.settings, options),
                                                (int)MainActivity.settingsWidth, (int)MainActivity.settingsHeight, true);
                MainActivity.loadStep += 1;
                                      

                MainActivity.info1Bitmap = Bitmap.createScaledBitmap(BitmapFactory.decodeResource(
                                            activity.getResources(), R.drawable.info1, options),
                                            (int)MainActivity.info1Width, (int)MainActivity.info1Height, true);
                MainActivity.loadStep += 1;                    
                                      

                    MainActivity.diskBitmap = Bitmap.createScaledBitmap(BitmapFactory.decodeResource(
                                                activity.getResources(), R.drawable.disk, options),
                                                (int)MainActivity.diskWidth, (int)MainActivity.diskHeight, true);
                MainActivity.loadStep += 1;                          

                    MainActivity.buttonListBitmap = Bitmap.createScaledBitmap(BitmapFactory.decodeResource(
                                                    activity.getResources(), R.drawable.button_list, options),
                                                    (int)MainActivity.buttonListWidth, (int)MainActivity.buttonListHeight, true);
                MainActivity.loadStep += 1;                          

                    MainActivity.buttonEditBitmap = Bitmap.createScaledBitmap(BitmapFactory.decodeResource(
                                                    activity.getResources(), R.drawable.button_edit, options),
                                                    (int)MainActivity.buttonEditWidth, (int)MainActivity.buttonEditHeight, true);
                MainActivity.loadStep += 1;                          

                MainActivity.runBitmap = Bitmap.createScaledBitmap(BitmapFactory.decodeResource(
                                            activity.getResources(), R.drawable.run, options),
                                            (int)MainActivity.runWidth, (int)MainActivity.runHeight, true);
                MainActivity.loadStep += 1;

                MainActivity.tabBitmap = Bitmap.createScaledBitmap(BitmapFactory.decodeResource(
                                            activity.getResources(), R.drawable.tab, options),
                                            (int)MainActivity.tabWidth, (int)MainActivity.tabHeight, true);
                MainActivity.loadStep += 1;

                MainActivity.trashcanBitmap = Bitmap.createScaledBitmap(BitmapFactory.decodeResource(
                                                activity.getResources(), R.drawable.trashcan, options),
                                                (int)MainActivity.trashcanWidth, (int)MainActivity.trashcanHeight, true);
                MainActivity.loadStep += 1;
                                
                MainActivity.duplicateBitmap = Bitmap.createScaledBitmap(BitmapFactory.decodeResource(
                                                activity.getResources(), R.drawable.duplicate, options),                    
                                                (int)MainActivity.duplicateWidth, (int)MainActivity.duplicateHeight, true);
                MainActivity.loadStep += 1;

                MainActivity.newRemoteBitmap = Bitmap.createScaledBitmap(BitmapFactory.decodeResource(
                                                activity.getResources(), R.drawable.new_remote, options),
                                                (int)MainActivity.newRemoteWidth, (int)MainActivity.newRemoteHeight, true);
                MainActivity.loadStep += 1;

                MainActivity.arrowBitmap = Bitmap.createScaledBitmap(BitmapFactory.decodeResource(
                                                activity.getResources(), R.drawable.arrow, options),
                                                (int)MainActivity.arrowWidth, (int)MainActivity.arrowHeight, true);
                MainActivity.loadStep += 1;

                // duplicateButtonBitmap, pasteBitmap and newButtonBitmap all use arrowWidth and
                // arrowHeight, so changing the arrow size resizes all four icons.
                MainActivity.duplicateButtonBitmap = Bitmap.createScaledBitmap(BitmapFactory.decodeResource(
                                                activity.getResources(), R.drawable.duplicate_button, options),                    
                                                (int)MainActivity.arrowWidth, (int)MainActivity.arrowHeight, true);
                MainActivity.loadStep += 1;

                MainActivity.pasteBitmap = Bitmap.createScaledBitmap(BitmapFactory.decodeResource(
                                                activity.getResources(), R.drawable.paste, options),                    
                                                (int)MainActivity.arrowWidth, (int)MainActivity.arrowHeight, true);
                MainActivity.loadStep += 1;

                MainActivity.newButtonBitmap = Bitmap.createScaledBitmap(BitmapFactory.decodeResource(
                                                activity.getResources(), R.drawable.new_button, options),
                                                (int)MainActivity.arrowWidth, (int)MainActivity.arrowHeight, true);
                MainActivity.loadStep += 1;

                MainActivity.nextArrowBitmap = Bitmap.createScaledBitmap(BitmapFactory.decodeResource(
                                                activity.getResources(), R.drawable.nextarrow, options),
                                                (int)MainActivity.nextArrowWidth, (int)MainActivity.nextArrowHeight, true);
                MainActivity.loadStep += 1;

                // From here, several icons use fixed pixel sizes such as 180 by 180. These do not
                // follow the screen size the way the earlier sizes from MainActivity may.
                MainActivity.moveBitmap = Bitmap.createScaledBitmap(BitmapFactory.decodeResource(
                                                activity.getResources(), R.drawable.move, options),
                                                180, 180, true);
                MainActivity.loadStep += 1;

                MainActivity.sizeBitmap = Bitmap.createScaledBitmap(BitmapFactory.decodeResource(
                                                activity.getResources(), R.drawable.size, options),
                                                180, 180, true);
                MainActivity.loadStep += 1;

                MainActivity.shapeBitmap = Bitmap.createScaledBitmap(BitmapFactory.decodeResource(
                                                activity.getResources(), R.drawable.shape, options),
                                                180, 180, true);
                MainActivity.loadStep += 1;

                MainActivity.abcBitmap = Bitmap.createScaledBitmap(BitmapFactory.decodeResource(
                                                activity.getResources(), R.drawable.abc, options),
                                                180, 180, true);
                MainActivity.loadStep += 1;

                MainActivity.transmitBitmap = Bitmap.createScaledBitmap(BitmapFactory.decodeResource(
                                                activity.getResources(), R.drawable.transmit, options),
                                                180, 180, true);
                MainActivity.loadStep += 1;

                // rotateBitmap, colorBitmap and offsetBitmap are squares whose side comes from
                // knobAngleMid, knobAngleMax and knobAngleMin respectively. editItemBitmap below
                // takes its side from dialSweep.
                MainActivity.rotateBitmap = Bitmap.createScaledBitmap(BitmapFactory.decodeResource(
                                                activity.getResources(), R.drawable.rotate, options),
                                                MainActivity.knobAngleMid, MainActivity.knobAngleMid, true);
                MainActivity.loadStep += 1;

                MainActivity.colorBitmap = Bitmap.createScaledBitmap(BitmapFactory.decodeResource(
                                                activity.getResources(), R.drawable.color, options),
                                                MainActivity.knobAngleMax, MainActivity.knobAngleMax, true);
                MainActivity.loadStep += 1;

                MainActivity.offsetBitmap = Bitmap.createScaledBitmap(BitmapFactory.decodeResource(
                                                activity.getResources(), R.drawable.offset, options),
                                                MainActivity.knobAngleMin, MainActivity.knobAngleMin, true);
                MainActivity.loadStep += 1;

                MainActivity.offsetZeroBitmap = Bitmap.createScaledBitmap(BitmapFactory.decodeResource(
                                                    activity.getResources(), R.drawable.offsetzero, options),
                                                    180, 180, true);
                MainActivity.loadStep += 1;
                    
                MainActivity.editItemBitmap = Bitmap.createScaledBitmap(BitmapFactory.decodeResource(
                                                activity.getResources(), R.drawable.edititem, options),    
                                                MainActivity.dialSweep, MainActivity.dialSweep, true);
                MainActivity.loadStep += 1;
                
                MainActivity.resizeBitmap = Bitmap.createScaledBitmap(BitmapFactory.decodeResource(
                                                activity.getResources(), R.drawable.resize, options),
                                                240, 120, true);
                MainActivity.loadStep += 1;
                        
                MainActivity.loadImageBitmap = Bitmap.createScaledBitmap(BitmapFactory.decodeResource(
                                                activity.getResources(), R.drawable.loadimage, options),
                                                240, 100, true);
                MainActivity.loadStep += 1;

                MainActivity.colorSampleBitmap = Bitmap.createScaledBitmap(BitmapFactory.decodeResource(
                                                    activity.getResources(), R.drawable.colorsample, options),
                                                    120, 120, true);
                MainActivity.loadStep += 1;

                MainActivity.radioBitmap = Bitmap.createScaledBitmap(BitmapFactory.decodeResource(
                                                activity.getResources(), R.drawable.radio, options),
                                                100, 100, true);
                MainActivity.loadStep += 1;
                                
                MainActivity.radioSelBitmap = Bitmap.createScaledBitmap(BitmapFactory.decodeResource(
                                                activity.getResources(), R.drawable.radio_sel, options),
                                                100, 100, true);
                MainActivity.loadStep += 1;
                                
                MainActivity.defaultRemote1Bitmap = Bitmap.createScaledBitmap(BitmapFactory.decodeResource(
                                                        activity.getResources(), R.drawable.default_remote1, options),
                                                        100, 200, true);
                MainActivity.loadStep += 1;
                                
                MainActivity.defaultRemote2Bitmap = Bitmap.createScaledBitmap(BitmapFactory.decodeResource(
                                                        activity.getResources(), R.drawable.default_remote2, options),
                                                        80, 200, true);
                MainActivity.loadStep += 1;
                                
                MainActivity.defaultRemote3Bitmap = Bitmap.createScaledBitmap(BitmapFactory.decodeResource(
                                                        activity.getResources(), R.drawable.default_remote3, options),
                                                        120, 200, true);
                MainActivity.loadStep += 1;

                MainActivity.nudgeBitmap = Bitmap.createScaledBitmap(BitmapFactory.decodeResource(
                                                activity.getResources(), R.drawable.nudge, options),
                                                180, 180, true);
                MainActivity.loadStep += 1;

                MainActivity.gridBitmap = Bitmap.createScaledBitmap(BitmapFactory.decodeResource(
                                            activity.getResources(), R.drawable.grid, options),
                                            180, 180, true);
                MainActivity.loadStep += 1;
                                
                MainActivity.snapBitmap = Bitmap.createScaledBitmap(BitmapFactory.decodeResource(
                                            activity.getResources(), R.drawable.snap, options),
                                            180, 180, true);
                MainActivity.loadStep += 1;
                        
                MainActivity.timeBitmap = Bitmap.createScaledBitmap(BitmapFactory.decodeResource(
                                            activity.getResources(), R.drawable.time, options),
                                            240, 160, true);
                MainActivity.loadStep += 1;
                                
                MainActivity.freqBitmap = Bitmap.createScaledBitmap(BitmapFactory.decodeResource(
                                            activity.getResources(), R.drawable.freq, options),
                                            240, 160, true);
                MainActivity.loadStep += 1;             
                  
                MainActivity.diskButtonBorderBitmap = Bitmap.createScaledBitmap(BitmapFactory.decodeResource(
                                                        activity.getResources(), R.drawable.diskbuttonborder, options),
                                                        (int)MainActivity.diskButtonWidth, (int)MainActivity.diskButtonHeight, true);
                MainActivity.loadStep += 1;

                // Each numbered b image is loaded as a 160 by 160 face plus an 80 by 80 off shadow
                // and an 80 by 80 on shadow, for numbers 0 to 18 in order.
                MainActivity.b0Bitmap = Bitmap.createScaledBitmap(BitmapFactory.decodeResource(
                                        activity.getResources(), R.drawable.b0, options),   
                                        160, 160, true);
                MainActivity.loadStep += 1;

                MainActivity.b0DiagBitmap = Bitmap.createScaledBitmap(BitmapFactory.decodeResource(
                                            activity.getResources(), R.drawable.b0diag, options),   
                                            160, 160, true);
                MainActivity.loadStep += 1;

                MainActivity.b0OffShadowBitmap = Bitmap.createScaledBitmap(BitmapFactory.decodeResource(
                                                    activity.getResources(), R.drawable.b0_off_shadow, options),   
                                                    80, 80, true);
                MainActivity.loadStep += 1;

                MainActivity.b0OnShadowBitmap = Bitmap.createScaledBitmap(BitmapFactory.decodeResource(
                                                    activity.getResources(), R.drawable.b0_on_shadow, options),   
                                                    80, 80, true);
                MainActivity.loadStep += 1;

                MainActivity.b1Bitmap = Bitmap.createScaledBitmap(BitmapFactory.decodeResource(
                                        activity.getResources(), R.drawable.b1, options),   
                                        160, 160, true);
                MainActivity.loadStep += 1;

                MainActivity.b1OffShadowBitmap = Bitmap.createScaledBitmap(BitmapFactory.decodeResource(
                                                    activity.getResources(), R.drawable.b1_off_shadow, options),   
                                                    80, 80, true);
                MainActivity.loadStep += 1;

                MainActivity.b1OnShadowBitmap = Bitmap.createScaledBitmap(BitmapFactory.decodeResource(
                                                    activity.getResources(), R.drawable.b1_on_shadow, options),   
                                                    80, 80, true);
                MainActivity.loadStep += 1;

                MainActivity.b2Bitmap = Bitmap.createScaledBitmap(BitmapFactory.decodeResource(
                                        activity.getResources(), R.drawable.b2, options),   
                                        160, 160, true);
                MainActivity.loadStep += 1;

                MainActivity.b2OffShadowBitmap = Bitmap.createScaledBitmap(BitmapFactory.decodeResource(
                                                    activity.getResources(), R.drawable.b2_off_shadow, options),   
                                                    80, 80, true);
                MainActivity.loadStep += 1;

                MainActivity.b2OnShadowBitmap = Bitmap.createScaledBitmap(BitmapFactory.decodeResource(
                                                    activity.getResources(), R.drawable.b2_on_shadow, options),   
                                                    80, 80, true);
                MainActivity.loadStep += 1;

                MainActivity.b3Bitmap = Bitmap.createScaledBitmap(BitmapFactory.decodeResource(
                                        activity.getResources(), R.drawable.b3, options),   
                                        160, 160, true);
                MainActivity.loadStep += 1;

                MainActivity.b3OffShadowBitmap = Bitmap.createScaledBitmap(BitmapFactory.decodeResource(
                                                    activity.getResources(), R.drawable.b3_off_shadow, options),   
                                                    80, 80, true);
                MainActivity.loadStep += 1;

                MainActivity.b3OnShadowBitmap = Bitmap.createScaledBitmap(BitmapFactory.decodeResource(
                                                    activity.getResources(), R.drawable.b3_on_shadow, options),   
                                                    80, 80, true);
                MainActivity.loadStep += 1;

                MainActivity.b4Bitmap = Bitmap.createScaledBitmap(BitmapFactory.decodeResource(
                                        activity.getResources(), R.drawable.b4, options),   
                                        160, 160, true);
                MainActivity.loadStep += 1;

                MainActivity.b4OffShadowBitmap = Bitmap.createScaledBitmap(BitmapFactory.decodeResource(
                                                    activity.getResources(), R.drawable.b4_off_shadow, options),   
                                                    80, 80, true);
                MainActivity.loadStep += 1;

                MainActivity.b4OnShadowBitmap = Bitmap.createScaledBitmap(BitmapFactory.decodeResource(
                                                    activity.getResources(), R.drawable.b4_on_shadow, options),   
                                                    80, 80, true);
                MainActivity.loadStep += 1;

                MainActivity.b5Bitmap = Bitmap.createScaledBitmap(BitmapFactory.decodeResource(
                                        activity.getResources(), R.drawable.b5, options),   
                                        160, 160, true);
                MainActivity.loadStep += 1;

                MainActivity.b5OffShadowBitmap = Bitmap.createScaledBitmap(BitmapFactory.decodeResource(
                                                    activity.getResources(), R.drawable.b5_off_shadow, options),   
                                                    80, 80, true);
                MainActivity.loadStep += 1;

                MainActivity.b5OnShadowBitmap = Bitmap.createScaledBitmap(BitmapFactory.decodeResource(
                                                    activity.getResources(), R.drawable.b5_on_shadow, options),   
                                                    80, 80, true);
                MainActivity.loadStep += 1;

                MainActivity.b6Bitmap = Bitmap.createScaledBitmap(BitmapFactory.decodeResource(
                                        activity.getResources(), R.drawable.b6, options),   
                                        160, 160, true);
                MainActivity.loadStep += 1;

                MainActivity.b6OffShadowBitmap = Bitmap.createScaledBitmap(BitmapFactory.decodeResource(
                                                    activity.getResources(), R.drawable.b6_off_shadow, options),   
                                                    80, 80, true);
                MainActivity.loadStep += 1;

                MainActivity.b6OnShadowBitmap = Bitmap.createScaledBitmap(BitmapFactory.decodeResource(
                                                    activity.getResources(), R.drawable.b6_on_shadow, options),   
                                                    80, 80, true);
                MainActivity.loadStep += 1;

                    MainActivity.b7Bitmap = Bitmap.createScaledBitmap(BitmapFactory.decodeResource(
                                            activity.getResources(), R.drawable.b7, options),   
                                            160, 160, true);
                MainActivity.loadStep += 1;

                MainActivity.b7OffShadowBitmap = Bitmap.createScaledBitmap(BitmapFactory.decodeResource(
                                                    activity.getResources(), R.drawable.b7_off_shadow, options),   
                                                    80, 80, true);
                MainActivity.loadStep += 1;

                MainActivity.b7OnShadowBitmap = Bitmap.createScaledBitmap(BitmapFactory.decodeResource(
                                                    activity.getResources(), R.drawable.b7_on_shadow, options),   
                                                    80, 80, true);
                MainActivity.loadStep += 1;

                MainActivity.b8Bitmap = Bitmap.createScaledBitmap(BitmapFactory.decodeResource(
                                        activity.getResources(), R.drawable.b8, options),   
                                        160, 160, true);
                MainActivity.loadStep += 1;

                MainActivity.b8OffShadowBitmap = Bitmap.createScaledBitmap(BitmapFactory.decodeResource(
                                                    activity.getResources(), R.drawable.b8_off_shadow, options),   
                                                    80, 80, true);
                MainActivity.loadStep += 1;

                MainActivity.b8OnShadowBitmap = Bitmap.createScaledBitmap(BitmapFactory.decodeResource(
                                                    activity.getResources(), R.drawable.b8_on_shadow, options),   
                                                    80, 80, true);
                MainActivity.loadStep += 1;

                MainActivity.b9Bitmap = Bitmap.createScaledBitmap(BitmapFactory.decodeResource(
                                        activity.getResources(), R.drawable.b9, options),   
                                        160, 160, true);
                MainActivity.loadStep += 1;

                MainActivity.b9OffShadowBitmap = Bitmap.createScaledBitmap(BitmapFactory.decodeResource(
                                                    activity.getResources(), R.drawable.b9_off_shadow, options),   
                                                    80, 80, true);
                MainActivity.loadStep += 1;

                    MainActivity.b9OnShadowBitmap = Bitmap.createScaledBitmap(BitmapFactory.decodeResource(
                                                    activity.getResources(), R.drawable.b9_on_shadow, options),   
                                                    80, 80, true);
                MainActivity.loadStep += 1;

                MainActivity.b10Bitmap = Bitmap.createScaledBitmap(BitmapFactory.decodeResource(
                                            activity.getResources(), R.drawable.b10, options),   
                                            160, 160, true);
                MainActivity.loadStep += 1;

                MainActivity.b10OffShadowBitmap = Bitmap.createScaledBitmap(BitmapFactory.decodeResource(
                                                    activity.getResources(), R.drawable.b10_off_shadow, options),   
                                                    80, 80, true);
                MainActivity.loadStep += 1;

                    MainActivity.b10OnShadowBitmap = Bitmap.createScaledBitmap(BitmapFactory.decodeResource(
                                                    activity.getResources(), R.drawable.b10_on_shadow, options),   
                                                    80, 80, true);
                MainActivity.loadStep += 1;

                    MainActivity.b11Bitmap = Bitmap.createScaledBitmap(BitmapFactory.decodeResource(
                                                activity.getResources(), R.drawable.b11, options),   
                                                160, 160, true);
                MainActivity.loadStep += 1;

                MainActivity.b11OffShadowBitmap = Bitmap.createScaledBitmap(BitmapFactory.decodeResource(
                                                    activity.getResources(), R.drawable.b11_off_shadow, options),   
                                                    80, 80, true);
                MainActivity.loadStep += 1;

                MainActivity.b11OnShadowBitmap = Bitmap.createScaledBitmap(BitmapFactory.decodeResource(
                                                    activity.getResources(), R.drawable.b11_on_shadow, options),   
                                                    80, 80, true);
                MainActivity.loadStep += 1;

                MainActivity.b12Bitmap = Bitmap.createScaledBitmap(BitmapFactory.decodeResource(
                                            activity.getResources(), R.drawable.b12, options),   
                                            160, 160, true);
                MainActivity.loadStep += 1;

                MainActivity.b12OffShadowBitmap = Bitmap.createScaledBitmap(BitmapFactory.decodeResource(
                                                    activity.getResources(), R.drawable.b12_off_shadow, options),   
                                                    80, 80, true);
                MainActivity.loadStep += 1;

                MainActivity.b12OnShadowBitmap = Bitmap.createScaledBitmap(BitmapFactory.decodeResource(
                                                    activity.getResources(), R.drawable.b12_on_shadow, options),   
                                                    80, 80, true);
                MainActivity.loadStep += 1;

                    MainActivity.b13Bitmap = Bitmap.createScaledBitmap(BitmapFactory.decodeResource(
                                                activity.getResources(), R.drawable.b13, options),   
                                                160, 160, true);
                MainActivity.loadStep += 1;

                MainActivity.b13OffShadowBitmap = Bitmap.createScaledBitmap(BitmapFactory.decodeResource(
                                                    activity.getResources(), R.drawable.b13_off_shadow, options),   
                                                    80, 80, true);
                MainActivity.loadStep += 1;

                MainActivity.b13OnShadowBitmap = Bitmap.createScaledBitmap(BitmapFactory.decodeResource(
                                                    activity.getResources(), R.drawable.b13_on_shadow, options),   
                                                    80, 80, true);
                MainActivity.loadStep += 1;

                MainActivity.b14Bitmap = Bitmap.createScaledBitmap(BitmapFactory.decodeResource(
                                            activity.getResources(), R.drawable.b14, options),   
                                            160, 160, true);
                MainActivity.loadStep += 1;

                MainActivity.b14OffShadowBitmap = Bitmap.createScaledBitmap(BitmapFactory.decodeResource(
                                                    activity.getResources(), R.drawable.b14_off_shadow, options),   
                                                    80, 80, true);
                MainActivity.loadStep += 1;

                MainActivity.b14OnShadowBitmap = Bitmap.createScaledBitmap(BitmapFactory.decodeResource(
                                                    activity.getResources(), R.drawable.b14_on_shadow, options),   
                                                    80, 80, true);
                MainActivity.loadStep += 1;

                MainActivity.b15Bitmap = Bitmap.createScaledBitmap(BitmapFactory.decodeResource(
                                            activity.getResources(), R.drawable.b15, options),   
                                            160, 160, true);
                MainActivity.loadStep += 1;

                MainActivity.b15OffShadowBitmap = Bitmap.createScaledBitmap(BitmapFactory.decodeResource(
                                                    activity.getResources(), R.drawable.b15_off_shadow, options),   
                                                    80, 80, true);
                MainActivity.loadStep += 1;

                MainActivity.b15OnShadowBitmap = Bitmap.createScaledBitmap(BitmapFactory.decodeResource(
                                                    activity.getResources(), R.drawable.b15_on_shadow, options),   
                                                    80, 80, true);
                MainActivity.loadStep += 1;

                MainActivity.b16Bitmap = Bitmap.createScaledBitmap(BitmapFactory.decodeResource(
                                            activity.getResources(), R.drawable.b16, options),   
                                            160, 160, true);
                MainActivity.loadStep += 1;

                MainActivity.b16OffShadowBitmap = Bitmap.createScaledBitmap(BitmapFactory.decodeResource(
                                                    activity.getResources(), R.drawable.b16_off_shadow, options),   
                                                    80, 80, true);
                MainActivity.loadStep += 1;

                MainActivity.b16OnShadowBitmap = Bitmap.createScaledBitmap(BitmapFactory.decodeResource(
                                                    activity.getResources(), R.drawable.b16_on_shadow, options),   
                                                    80, 80, true);
                MainActivity.loadStep += 1;

                    MainActivity.b17Bitmap = Bitmap.createScaledBitmap(BitmapFactory.decodeResource(
                                                activity.getResources(), R.drawable.b17, options),   
                                                160, 160, true);
                MainActivity.loadStep += 1;

                MainActivity.b17OffShadowBitmap = Bitmap.createScaledBitmap(BitmapFactory.decodeResource(
                                                    activity.getResources(), R.drawable.b17_off_shadow, options),   
                                                    80, 80, true);
                MainActivity.loadStep += 1;

                MainActivity.b17OnShadowBitmap = Bitmap.createScaledBitmap(BitmapFactory.decodeResource(
                                                    activity.getResources(), R.drawable.b17_on_shadow, options),   
                                                    80, 80, true);
                MainActivity.loadStep += 1;

                MainActivity.b18Bitmap = Bitmap.createScaledBitmap(BitmapFactory.decodeResource(
                                            activity.getResources(), R.drawable.b18, options),   
                                            160, 160, true);
                MainActivity.loadStep += 1;

                MainActivity.b18OffShadowBitmap = Bitmap.createScaledBitmap(BitmapFactory.decodeResource(
                                                    activity.getResources(), R.drawable.b18_off_shadow, options),   
                                                    80, 80, true);
                MainActivity.loadStep += 1;

                MainActivity.b18OnShadowBitmap = Bitmap.createScaledBitmap(BitmapFactory.decodeResource(
                                                    activity.getResources(), R.drawable.b18_on_shadow, options),   
                                                    80, 80, true);
                MainActivity.loadStep += 1;

                // The c images that follow are all scaled to 100 by 100.
                MainActivity.c2Bitmap = Bitmap.createScaledBitmap(BitmapFactory.decodeResource(
                                        activity.getResources(), R.drawable.c2, options),   
                                        100, 100, true);
                MainActivity.loadStep += 1;

                MainActivity.c3Bitmap = Bitmap.createScaledBitmap(BitmapFactory.decodeResource(
                                        activity.getResources(), R.drawable.c3, options),   
                                        100, 100, true);
                MainActivity.loadStep += 1;
                                
                MainActivity.c4Bitmap = Bitmap.createScaledBitmap(BitmapFactory.decodeResource(
                                        activity.getResources(), R.drawable.c4, options),   
                                        100, 100, true);
                MainActivity.loadStep += 1;

                MainActivity.c5Bitmap = Bitmap.createScaledBitmap(BitmapFactory.decodeResource(
                                        activity.getResources(), R.drawable.c5, options),   
                                        100, 100, true);
                MainActivity.loadStep += 1;

                MainActivity.c6Bitmap = Bitmap.createScaledBitmap(BitmapFactory.decodeResource(
                                        activity.getResources(), R.drawable.c6, options),   
                                        100, 100, true);
                MainActivity.loadStep += 1;

                MainActivity.c7Bitmap = Bitmap.createScaledBitmap(BitmapFactory.decodeResource(
                                        activity.getResources(), R.drawable.c7, options),   
                                        100, 100, true);
                MainActivity.loadStep += 1;
                                
                MainActivity.c8Bitmap = Bitmap.createScaledBitmap(BitmapFactory.decodeResource(
                                        activity.getResources(), R.drawable.c8, options),   
                                        100, 100, true);
                MainActivity.loadStep += 1;

                MainActivity.c11Bitmap = Bitmap.createScaledBitmap(BitmapFactory.decodeResource(
                                            activity.getResources(), R.drawable.c11, options),   
                                            100, 100, true);
                MainActivity.loadStep += 1;

                MainActivity.c12Bitmap = Bitmap.createScaledBitmap(BitmapFactory.decodeResource(
                                        activity.getResources(), R.drawable.c12, options),   
                                        100, 100, true);
                MainActivity.loadStep += 1;

                MainActivity.c13Bitmap = Bitmap.createScaledBitmap(BitmapFactory.decodeResource(
                                            activity.getResources(), R.drawable.c13, options),   
                                            100, 100, true);
                MainActivity.loadStep += 1;

                MainActivity.c14Bitmap = Bitmap.createScaledBitmap(BitmapFactory.decodeResource(
                                        activity.getResources(), R.drawable.c14, options),   
                                        100, 100, true);
                MainActivity.loadStep += 1;

                MainActivity.c16Bitmap = Bitmap.createScaledBitmap(BitmapFactory.decodeResource(
                                        activity.getResources(), R.drawable.c16, options),   
                                        100, 100, true);
                MainActivity.loadStep += 1;

                MainActivity.c17Bitmap = Bitmap.createScaledBitmap(BitmapFactory.decodeResource(
                                        activity.getResources(), R.drawable.c17, options),   
                                        100, 100, true);
                MainActivity.loadStep += 1;
                
                MainActivity.c18Bitmap = Bitmap.createScaledBitmap(BitmapFactory.decodeResource(
                                        activity.getResources(), R.drawable.c18, options),   
                                        100, 100, true);
                MainActivity.loadStep += 1;

                MainActivity.c19Bitmap = Bitmap.createScaledBitmap(BitmapFactory.decodeResource(
                                        activity.getResources(), R.drawable.c19, options),   
                                        100, 100, true);
                MainActivity.loadStep += 1;

                MainActivity.c20Bitmap = Bitmap.createScaledBitmap(BitmapFactory.decodeResource(
                                        activity.getResources(), R.drawable.c20, options),   
                                        100, 100, true);
                MainActivity.loadStep += 1;

                MainActivity.c21Bitmap = Bitmap.createScaledBitmap(BitmapFactory.decodeResource(
                                        activity.getResources(), R.drawable.c21, options),   
                                        100, 100, true);
                MainActivity.loadStep += 1;
                
                MainActivity.c22Bitmap = Bitmap.createScaledBitmap(BitmapFactory.decodeResource(
                                        activity.getResources(), R.drawable.c22, options),   
                                        100, 100, true);
                MainActivity.loadStep += 1;

                MainActivity.c23Bitmap = Bitmap.createScaledBitmap(BitmapFactory.decodeResource(
                                        activity.getResources(), R.drawable.c23, options),   
                                        100, 100, true);
                MainActivity.loadStep += 1;
                                
                MainActivity.c24Bitmap = Bitmap.createScaledBitmap(BitmapFactory.decodeResource(
                                        activity.getResources(), R.drawable.c24, options),   
                                        100, 100, true);
                MainActivity.loadStep += 1;
                
                MainActivity.c25Bitmap = Bitmap.createScaledBitmap(BitmapFactory.decodeResource(
                                        activity.getResources(), R.drawable.c25, options),   
                                        100, 100, true);
                MainActivity.loadStep += 1;

                MainActivity.c29Bitmap = Bitmap.createScaledBitmap(BitmapFactory.decodeResource(
                                        activity.getResources(), R.drawable.c29, options),
                                        100, 100, true);
                MainActivity.loadStep += 1;

                // keep the splash up for at least the minimum time
                long now = System.currentTimeMillis();
                // The wait runs in 25 ms steps until minSplashTime ms have passed since
                // lastTouchMs. For example, with minSplashTime 2000 and lastTouchMs 1200 ms ago,
                // this waits about 800 ms. If the time has already passed, it does not wait.
                while ((now - activity.lastTouchMs) < activity.minSplashTime)
                {                 
                    try { Thread.sleep(25); } catch (InterruptedException ignored) { }
					now = System.currentTimeMillis();
				}
                // fetching becomes true only after the wait, so the splash is freed at the top of
                // a later pass, never while the minimum time is still running.
                activity.fetching = true;
            }   

            // load the background image of the active remote
            if ( MainActivity.backgroundReloadRequested ) {
                // Cleared before loading for the same reason as the resource flag: a reload
                // requested during the decode is handled on the next pass.
                MainActivity.backgroundReloadRequested = false;
                // The FileNotFound and IO handlers, and a file that decodes to no image, break out
                // of this labelled block. That skips setting backgroundReady, which was cleared
                // earlier, so the remote shows no background rather than a stale one.
                loadBackground:
                {
                // backgroundModes selects the background source. A value of 1 means a built-in image
                // picked by the low byte of backgroundValues (0, 1 or 2); other built-in numbers leave
                // backgroundReady false. A value of 2 or more means a user image. A value of 0 or
                // less means none.
                if ( MainActivity.backgroundModes[MainActivity.activeSlot] == 1 )
                {
                    // backgroundReady is cleared before the decode. A frame number other than 0, 1
                    // or 2 leaves it false, so the remote shows no built-in background.
                    MainActivity.backgroundReady = false;
                    BitmapFactory.Options options = new BitmapFactory.Options();
                    options.inScaled       = false;
                    options.inSampleSize   = 1;
                    options.inTargetDensity = 320;
                    // Only the low 8 bits choose the built-in image. For example, a stored value
                    // of 258 masks to 2 and loads remote_bg3.
                    int frameNum = 255 & MainActivity.backgroundValues[MainActivity.activeSlot];
                    if (  frameNum == 0 ) {                                               
                        // Every background is scaled to scaleX by scaleY, truncated, so it matches
                        // the current remote area whatever the source size.
                        MainActivity.backgroundBitmap = Bitmap.createScaledBitmap(
															BitmapFactory.decodeResource(activity.getResources(), R.drawable.remote_bg1, options),
                                                            (int)MainActivity.scaleX, (int)MainActivity.scaleY, true);                                                                                                                                                                
                        MainActivity.backgroundReady = true; }                                              
                    else if (    frameNum == 1 ) {                                               
                        MainActivity.backgroundBitmap = Bitmap.createScaledBitmap(
															BitmapFactory.decodeResource(activity.getResources(), R.drawable.remote_bg2, options),
                                                            (int)MainActivity.scaleX, (int)MainActivity.scaleY, true);                                                                                                                                                                
                        MainActivity.backgroundReady = true; }                                              
                    else if (  frameNum == 2 ) {                                               
                        MainActivity.backgroundBitmap = Bitmap.createScaledBitmap(
															BitmapFactory.decodeResource(activity.getResources(), R.drawable.remote_bg3, options),
                                                            (int)MainActivity.scaleX, (int)MainActivity.scaleY, true);                                                                                                                                                                
                        MainActivity.backgroundReady = true; }                                              
                     
                } else if (  MainActivity.backgroundModes[MainActivity.activeSlot] >= 2) {
                    int txValue = RemoteCodec.txValue;
                    // backgroundReady is cleared before the file is read, so drawing does not use
                    // the old bitmap while the new one loads.
                    if (MainActivity.backgroundReady) {
                        MainActivity.backgroundReady = false;
                    }
                    BitmapFactory.Options options = new BitmapFactory.Options();
                    options.inScaled       = false;
                    options.inSampleSize   = 1;
                    options.inTargetDensity = 320;

                    if (MainActivity.backgroundModes[MainActivity.activeSlot] >= 2) {
					int frameNum = MainActivity.backgroundValues[MainActivity.activeSlot];
                    // User image numbers run from 1 to 200, and the image must already be marked
                    // loaded. imageLoaded therefore needs at least 201 entries. Unlike the
                    // built-in case, backgroundValues is not masked here.
                    if (    ( frameNum != 0)
                          && ( frameNum > 0)
                          && ( frameNum < 201)
                          && ( MainActivity.imageLoaded[frameNum] ) ) {  
                                                             
                        FileInputStream fis;
                        // The file name is built by FileNames.fileNameFor from the image number
                        // with an "image" prefix, and the file is read from MainActivity.dataFile.
                        String fileName = FileNames.fileNameFor(frameNum, new StringBuilder("image"));
	                    File background = new File(MainActivity.dataFile, fileName);                 
                     
                        try {
                            fis = new FileInputStream(background);                          
                            Bitmap b = BitmapFactory.decodeStream(fis);
                            // The stream is closed before the null check, so a file that fails to
                            // decode is closed before the branch exits.
                            fis.close();
                            if (b == null) {
                                MainActivity.addLog(1, 3, " ERROR: Could not decode remote background image ");
                                break loadBackground;
                            }
                            MainActivity.backgroundBitmap = Bitmap.createScaledBitmap(
																b,
                                                                (int)MainActivity.scaleX, (int)MainActivity.scaleY, true); 
                        } catch (FileNotFoundException e) {
                            MainActivity.addLog(1, 3, " ERROR: Could not find remote background image ");
                            break loadBackground;
                        } catch (IOException e) {
                            MainActivity.addLog(1, 3, " ERROR: IO Exception on loading remote background image ");
                            break loadBackground;
                        }
                        MainActivity.backgroundReady = true;
                    }
                    }
                } else {
                    // no background image selected for this remote
                    MainActivity.backgroundReady = false;                 
                }
                }

                // This sits outside the labelled block, so a failed background load still leads to
                // a preview reload in this same pass.
                MainActivity.previewReloadRequested = true;
            }

            // *************************************************************
            // load the backgrounds of the remotes near the active one so they are
            // already present when the user scrolls

            if (MainActivity.previewReloadRequested) {
                MainActivity.previewReloadRequested = false;
				
                // activeSlot is copied once, so the whole preview pass loads around one slot, even
                // if another thread changes the active slot meanwhile.
                int activeSlot = MainActivity.activeSlot;
				
                // chunk1 of 6 gives offsets 0 to 5 on each side of the active slot.
                int chunk1 = 6;
				
				// Loads the active slot and up to five slots on each side, wrapping around
				// remoteCount. The i == 0, j == 0 pass is skipped, so the active slot itself comes
				// only from the j == 1 pass. The wrap adds or subtracts remoteCount only once. With
				// remoteCount 3 and activeSlot 2, i == 5 gives 7 - 3 = 4, which the range check
				// below drops. Small lists can also load the same slot more than once.
				for ( int i = 0; i < chunk1; i++ ) {
                     if (    (i == 0)
                          && (activeSlot == activeSlot) ) { }
                     else { }
                        // j 0 walks forward and j 1 walks back. For example, with remoteCount 20
                        // and activeSlot 18, offset 3 gives slot 21 - 20 = 1 forward and slot 15
                        // back.
                        for (int j = 0; j < 2; j++) {
                            if ( (i == 0) && (j == 0) ) { continue; }
                            int slot;
							if ( j == 0 ) {
								slot = activeSlot + i;
								if ( slot >= MainActivity.remoteCount ) {
									slot -= MainActivity.remoteCount; }
							} else {
								slot = activeSlot - i;
								if ( slot < 0 ) { slot += MainActivity.remoteCount; }
							}
						  
                            if ( (slot >= 0)
                               & (slot < MainActivity.remoteCount) )
                            {
                                // Only slots with a background mode above 0 are loaded.
                                // activity.loadRemoteBackground gets both the active slot and the
                                // slot to load.
                                if ( MainActivity.backgroundModes[slot] > 0 )
                                {
                                    activity.loadRemoteBackground(activeSlot, slot);
                                }                         
                            }
						}
    		    }
				
				// The visible-window pass runs only in mode 0, where the scrolling list is shown.
				if ( MainActivity.mode == 0 ) {
                     int chunk2 = 7;
                      // remotes currently visible in the list, plus a margin on both sides
                      float indexA  = MainActivity.scrollOffset / MainActivity.cellWidth;       
                      float indexB  = (MainActivity.visibleWidth / MainActivity.cellWidth) + indexA - 1;
                      int indexAI   = (int)Math.floor(indexA);
					  int indexBI   = (int)Math.ceil(indexB);				  
                      for (int i = (indexAI-chunk2); i < (indexBI+chunk2); i++) {

                            int slot = 0;
							// Wraps i into the list once in each direction. With remoteCount 10, i =
							// 13 maps to 3 and i = -5 maps to 5. Values more than one list length
							// away stay out of range and are skipped.
							if ( i >= MainActivity.remoteCount ) {
								slot = i - MainActivity.remoteCount; }
							else { slot = i; }
							if ( slot < 0 ) {
								slot += MainActivity.remoteCount; }
                            if ( (slot >= 0)
                               & (slot < MainActivity.remoteCount) )
                            {
                                if ( MainActivity.backgroundModes[slot] > 0 )
                                {
                                    activity.loadRemoteBackground(activeSlot, slot);
                                }
                            }                   
                     }
				}
            }         

            // runLoaderTick runs once per pass, after all load stages, whether or not any of them
            // ran.
            activity.runLoaderTick();

            // The 5 ms pause sets the polling rate. An interrupt is swallowed, so only stopLoader
            // ends the loop.
            try { Thread.sleep(5); } catch (InterruptedException ignored) { } 
        }
    }

    /**
     * File worker for mode 3. It sets fileWorkerRunning itself and loops until another thread clears it,
     * handling pending saves, link or URL loads and the queued image ring.
     */
    private void processFiles() {

        // fileWorkerRunning is set here, so a clear made before this job starts is overwritten and
        // the loop still runs.
        MainActivity.fileWorkerRunning = true;

        // Only clearing fileWorkerRunning from elsewhere ends this loop, and interruption does not. Each
        // pass handles at most one save, one link request and one queued image, then sleeps 100
        // ms.
        while (MainActivity.fileWorkerRunning) {

            // save the remotes to a text file
            if (MainActivity.saveRequested) {

                // Android 11 and later write through MediaStore
			if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.R) {

				Context ctx      = this.activity.getApplicationContext();
				int     txValue  = RemoteCodec.txValue;
				String  filename = MainActivity.saveFileName;
				String  newLine  = MainActivity.newLine;

				// When external storage is not mounted, nothing is written, but the save still
				// counts and the request is cleared below.
				if (Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState())) {

					ContentValues values = new ContentValues();
					// The new entry is named saveFileName, typed text/plain, and placed under the
					// Documents folder plus appFolderName. The two parts are joined with no
					// separator, so appFolderName must supply its own leading slash.
					values.put(MediaStore.MediaColumns.DISPLAY_NAME, filename);
					values.put(MediaStore.MediaColumns.MIME_TYPE, "text/plain");
					values.put(MediaStore.MediaColumns.RELATIVE_PATH,
							   Environment.DIRECTORY_DOCUMENTS + MainActivity.appFolderName);

					// The file is inserted into the "external" volume's Files collection.
					// openOutputStream then writes into the item that insert created.
					Uri externalUri = MediaStore.Files.getContentUri("external");
					Context context = ctx;

					Uri itemUri = context.getContentResolver().insert(externalUri, values);

					ContentResolver resolver = context.getContentResolver();
					try (OutputStream outStream = resolver.openOutputStream(itemUri)) {

						// The header line carries fileVersion and each line ends with newLine.
						// getBytes uses the platform default charset for all text written.
						String fileHeader = "Acmeware IR Remote File (Version " + MainActivity.fileVersion + ")" + newLine;
						outStream.write(fileHeader.getBytes());

						Calendar cal = Calendar.getInstance();
						// The save time, formatted as year-month-day and 24-hour time, follows the
						// header, and then a blank line.
						SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
						String dateTime = sdf.format(cal.getTime());

						String dateLine = dateTime + newLine + newLine;
						outStream.write(dateLine.getBytes());

						// When saveAll is set, every slot below remoteCount is written; otherwise
						// only the active slot is. The record order must stay exactly as follows:
						// new_remote, optional title_color, then per button add_button, button_text,
						// icon_color, icon_rotate and one transmit line, then a blank line.
						for (int i = 0; i < MainActivity.remoteCount; i++) {

							// Slots are written in index order, so a full save keeps the remotes'
							// order. Reading the file back depends on that order.
							if (MainActivity.saveAll || (MainActivity.activeSlot == i)) {

								outStream.write(RemoteCodec.newRemoteLine(i).getBytes());

								// A remoteTitleColors value of 16777215 suppresses the slot colour
								// line. Any other value writes it.
								if (MainActivity.remoteTitleColors[i] != 16777215) {
									outStream.write(RemoteCodec.titleColorLine(i).getBytes());
								}

								// Buttons are walked from 0 to frameCellCounts[i] - 1. Per-button
								// arrays are indexed [button][slot], so the button index comes
								// first.
								for (int j = 0; j < MainActivity.frameCellCounts[i]; j++) {

									// Every button gets its add_button line. The lines that follow
									// are each optional and depend on the button's text, colour,
									// rotation and transmit type.
									outStream.write(RemoteCodec.addButtonLine(j, i).getBytes());

									if (MainActivity.buttonHasText[j][i])
										outStream.write(RemoteCodec.buttonTextLine(j, i).getBytes());

									// The colour line is skipped only when all three of
									// buttonIconRed, buttonIconGreen and buttonIconBlue are 255. If any one
									// differs, the line is written.
									if (!(    (MainActivity.buttonIconRed[j]   [i] == 255)
											& (MainActivity.buttonIconGreen[j] [i] == 255)
											& (MainActivity.buttonIconBlue[j]    [i] == 255))) {

										outStream.write(RemoteCodec.iconColorLine(j, i).getBytes());
									}

									// A rotation of 0 writes no icon_rotate line. Any other value,
									// negative included, is written.
									int iconRotation = MainActivity.buttonIconRotations[j][i];
									if (iconRotation != 0) {

										outStream.write(RemoteCodec.iconRotateLine(iconRotation).getBytes());
									}

									// Only transmit types 1 to 7 produce a line. Zero, negative
									// values and values above 7 write nothing for this button.
									int transmitType = MainActivity.buttonTransmitTypes[j][i];
									if (transmitType > 0) {

										switch (transmitType) {

											case 1: {

												outStream.write(RemoteCodec.transmitCustomLine(j, i).getBytes());
												break;
											}
											case 2: {

												outStream.write(RemoteCodec.transmitNecLine(j, i).getBytes());
												break;
											}
											case 3: {

												outStream.write(RemoteCodec.transmitJvcLine(j, i).getBytes());
												break;
											}
											case 4: {

												outStream.write(RemoteCodec.transmitSircLine(j, i).getBytes());
												break;
											}
											case 5: {

												outStream.write(RemoteCodec.transmitRc5Line(j, i).getBytes());
												break;
											}
											case 6: {

												outStream.write(RemoteCodec.transmitRc6Line(j, i).getBytes());
												break;
											}
											case 7: {

												outStream.write(RemoteCodec.transmitRawLine(j, i).getBytes());
												break;
											}
										}
									}
								}

								// The blank line after each remote separates the records in the
								// file.
								outStream.write(newLine.getBytes());
							}
						}

						outStream.flush();
						outStream.close();

						// Only reaching the end of the writes logs success. Any IO failure partway
						// leaves a partly written file and logs an error instead.
						MainActivity.addLog(1, 1, "   File saved ok   ");
				} catch (FileNotFoundException e) {
					MainActivity.addLog(1, 1, "ERROR: File not found");
				} catch (IOException e) {
					MainActivity.addLog(1, 1, "ERROR: IO Exception");
				}
				} else {
				MainActivity.addLog(1, 1, "ERROR: disk not found");
				}

				// saveCount advances after every attempt, whether it succeeded, failed on IO or
				// found no mounted storage. saveRequested is cleared below in every case too, so a
				// failed save is not retried.
				MainActivity.saveCount += 1;
				}
				else {

				int     txValue = RemoteCodec.txValue;
				String filename = MainActivity.saveFileName;
				String  newLine = MainActivity.newLine;
				File    output;

				if (Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState())) {
					// Before Android 11, the file goes straight into appDirectory.
					// FileOutputStream replaces any existing file of the same name.
					output = new File(MainActivity.appDirectory, filename);
					try (FileOutputStream fos = new FileOutputStream(output)) {
						// This branch writes the same header, date and records in the same order
						// as the MediaStore branch. Both branches must be changed together to keep
						// the two formats the same.
						fos.write(("Acmeware IR Remote File (Version " + MainActivity.fileVersion + ")" + newLine).getBytes());

						Calendar             cal = Calendar.getInstance();
						SimpleDateFormat     sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
						String               date_modify = sdf.format(cal.getTime());
						fos.write((date_modify + newLine + newLine).getBytes());

						for (int i = 0; i < MainActivity.remoteCount; i++) {
							if (    (MainActivity.saveAll)
								| (MainActivity.activeSlot == i)
								)
							{
								fos.write(RemoteCodec.newRemoteLine(i).getBytes());

								if (MainActivity.remoteTitleColors[i] != 16777215) {
									fos.write(RemoteCodec.titleColorLine(i).getBytes());                                                        }

								for (int j = 0; j < MainActivity.frameCellCounts[i]; j++) {
									fos.write(RemoteCodec.addButtonLine(j, i).getBytes());

									if (MainActivity.buttonHasText[j][i])
									{
										fos.write(RemoteCodec.buttonTextLine(j, i).getBytes());
									}

									if (!(    (MainActivity.buttonIconRed[j]   [i] == 255)
											& (MainActivity.buttonIconGreen[j] [i] == 255)
											& (MainActivity.buttonIconBlue[j]    [i] == 255))) {
										fos.write(RemoteCodec.iconColorLine(j, i).getBytes());                                                                         }

									// k is reused, first for the rotation and then for the
									// transmit type. The if chain maps types 1 to 7 to the same
									// line writers as the switch above.
									int k = MainActivity.buttonIconRotations[j][i];
									if (k != 0) {
										fos.write(RemoteCodec.iconRotateLine(k).getBytes());
									}

									k = MainActivity.buttonTransmitTypes[j][i];
									if (k > 0) {
										if (k == 1) {
											fos.write(RemoteCodec.transmitCustomLine(j, i).getBytes());
										} else if (k == 2) {
											fos.write(RemoteCodec.transmitNecLine(j, i).getBytes());
										} else if (k == 3) {
											fos.write(RemoteCodec.transmitJvcLine(j, i).getBytes());
										} else if (k == 4) {
											fos.write(RemoteCodec.transmitSircLine(j, i).getBytes());
										} else if (k == 5) {
											fos.write(RemoteCodec.transmitRc5Line(j, i).getBytes());
										} else if (k == 6) {
											fos.write(RemoteCodec.transmitRc6Line(j, i).getBytes());
										} else if (k == 7) {
											fos.write(RemoteCodec.transmitRawLine(j, i).getBytes());
										}
									}

								}

								fos.write(newLine.getBytes());

							}
						}


						fos.flush();
						fos.close();
						MainActivity.addLog(1, 1, "   File saved ok   ");
					} catch (FileNotFoundException e) {
						MainActivity.addLog(1, 1, "ERROR: File not found");
					} catch (IOException e) {
						MainActivity.addLog(1, 1, "ERROR: IO Exception");
					}
				} else {
					MainActivity.addLog(1, 1, "ERROR: disk not found");
				}

				// As in the other branch, saveCount counts every attempt, successful or not.
				MainActivity.saveCount = MainActivity.saveCount + 1;
				}
                // Cleared after either branch has finished, so a request made during a save is
                // lost rather than queued.
                MainActivity.saveRequested = false;
            }

            if (MainActivity.loadRequested) {

                // Both row counts are snapshotted from remoteCount before any of the three link
                // actions runs.
                MainActivity.savedRowCount = MainActivity.remoteCount;
                // savedRowCount and cachedRowCount both take remoteCount before the import, so
                // they hold the count from before any new remotes are added.
                MainActivity.cachedRowCount = MainActivity.remoteCount;

                // A link request is exactly one of three actions: importText(2) when pasteLoadRequested, a
                // URL download when urlLoadRequested, otherwise importAppFile(). Each branch clears
                // loadRequested, and the first two also clear their own request flag.
                if (MainActivity.pasteLoadRequested) {

                    // A paste import calls importText with 2. The URL path below calls it with 1
                    // after filling downloadedText.
                    RemoteCodec.importText(2);
                    MainActivity.loadRequested = false;
                    MainActivity.pasteLoadRequested = false;
                } else if (MainActivity.urlLoadRequested) {
                     // *************** load a remote file from a url

          int len = this.activity.urlText.length();

         // exportPath keeps everything up to and including the last slash of urlText. For example,
         // "a/b/c.txt" gives "a/b/". Text without a slash leaves it empty.
         MainActivity.exportPath = "";
          int lastSlash = -1;
          if (len > 0) {
            for (int i = 0; i < len; ++i) {
              if (this.activity.urlText.charAt(i) == '/') lastSlash = i;
            }
          }
          if (lastSlash >= 0) {
            MainActivity.exportPath = this.activity.urlText.substring(0, lastSlash + 1);
          }

        URL url = null;
        boolean err = false;
        try {
          // A malformed URL is printed and logged, and no connection is tried.
          url = new URL(this.activity.urlText);
        } catch (MalformedURLException e) {
         e.printStackTrace();
         err = true;
        }

        if (err) {
          MainActivity.addLog(1, 3, "ERROR: Url could not be formed");
        } else {
            URLConnection conn = null;
          try {
            // Only the connect step has a 10 second timeout. The input stream below is read with
            // no timeout set here.
            conn = url.openConnection();
            conn.setConnectTimeout(10000);
          } catch (IOException e) {
            e.printStackTrace();
            err = true;
          }

          if ( (conn == null)
               | (err) )
          {
            MainActivity.addLog(1, 3, "ERROR: Could not connect to url");
          } else {
            InputStream is = null;
            // A failed getInputStream is printed and turned into a null stream, which is logged
            // below as an unreachable file.
            try { is = conn.getInputStream(); } catch (IOException e) { e.printStackTrace();
              is = null; }

            if (is == null)
            {
                MainActivity.addLog(1, 3, "ERROR: Could not find or access file at url");
            }
            else
            {
                MainActivity.reader = null;
                // downloadedText is replaced before reading, so text from an earlier download
                // never mixes in. readLine strips \n, \r or \r\n, and each line is rejoined with
                // \n. For example, "a\r\nb" becomes "a\nb\n".
                MainActivity.downloadedText = new StringBuilder();
                try {
                  MainActivity.reader = new BufferedReader(new InputStreamReader(is, "UTF-8"));
                  String aLine;
                  while ( (aLine = MainActivity.reader.readLine() ) != null) {
                      MainActivity.downloadedText.append(aLine).append('\n');
                  }
                } catch (FileNotFoundException e) {
                MainActivity.addLog(1, 3, "ERROR: " + "File not found");
                err = true;
              } catch (IOException e) {
                e.printStackTrace();
                MainActivity.addLog(1, 3, "Error reading file");
                err = true;
              } finally {
                try {
                  // The reader is closed in finally, so the stream is released whether the read
                  // succeeded or failed.
                  if (MainActivity.reader != null) MainActivity.reader.close();
                } catch (IOException e) {
                  e.printStackTrace();
                }
              }

                // importText runs only when the read finished with no error. A failed read leaves
                // the remotes as they were.
                if (!err) { RemoteCodec.importText(1); }
            }
          }
        }

                // Both flags are cleared whatever the outcome, so a failed download is not retried
                // on its own.
                MainActivity.loadRequested = false;
                MainActivity.urlLoadRequested = false;
                } else {
                // With neither paste nor URL requested, the load reads the app's own file through
                // importAppFile.
                RemoteCodec.importAppFile();
                MainActivity.loadRequested = false;
                }

            }


            // process the next queued image
            if (MainActivity.fetchedCount < MainActivity.imageQueueCount)
            {
                boolean err = false;
                // Queue mode 2 loads from the app folder and any other mode uses loadQueuedImage.
                // Both return true on failure, and that value is held in err.
                if (MainActivity.imageQueueModes[MainActivity.imageQueueNext] == 2) {
                    err = RemoteCodec.loadQueuedAppFolderImage();
                } else { err = RemoteCodec.loadQueuedImage(); }

                // Sizes and the loaded flag are recorded only when the loader returned false and
                // saveBackgroundImages also returned false. They are stored under the image number
                // taken from imageQueueSlots, not under the ring position.
                if ( !err && !MainActivity.saveBackgroundImages(this.activity) )
                {
                    // The image size comes from MainActivity.imageWidth and imageHeight as left by
                    // the loader just called, so no other load may change them before these lines
                    // run.
                    MainActivity.imageWidths [ MainActivity.imageQueueSlots [ MainActivity.imageQueueNext] ] = MainActivity.imageWidth;
                    MainActivity.imageHeights[ MainActivity.imageQueueSlots [ MainActivity.imageQueueNext] ] = MainActivity.imageHeight;
                    MainActivity.imageLoaded[ MainActivity.imageQueueSlots [ MainActivity.imageQueueNext] ] = true;
                    // the list previews of the remotes that show this image are made again
                    MainActivity.previewReloadRequested = true;

                    // reload the active remote's background if it uses this image
                    if (MainActivity.backgroundModes[MainActivity.activeSlot] >= 2) {
                        // Only when the active remote shows a user image with this number is its
                        // background reloaded. The 50 ms pause comes before the request is raised.
                        if (MainActivity.backgroundValues[MainActivity.activeSlot] == MainActivity.imageQueueSlots[ MainActivity.imageQueueNext])
                        {
                            try { Thread.sleep(50); } catch (InterruptedException ignored) { }
                            MainActivity.backgroundReloadRequested = true;
                        }
                    }
                }

                // The ring advances and fetchedCount counts the entry even when loading failed, so
                // a bad image is dropped rather than retried. Wrapping at 200 means imageQueueModes and
                // imageQueueSlots need 200 entries.
                MainActivity.imageQueueNext += 1;
                // fetchedCount and imageQueueCount together tell how many entries are pending.
                // imageQueueNext is the ring position of the oldest one.
                if (MainActivity.imageQueueNext >= 200) { MainActivity.imageQueueNext = 0; }
                MainActivity.fetchedCount += 1;
            }

            // Sleeping 100 ms caps each kind of request at about ten per second. Interrupts are
            // swallowed, so only fileWorkerRunning ends the loop.
            try { Thread.sleep(100); } catch (InterruptedException ignored) { }
        }
    }
}

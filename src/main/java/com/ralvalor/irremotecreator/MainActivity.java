/*
 * Builds the app's single screen, a RemoteSurface inside a FrameLayout, and keeps nearly all
 * program state in static tables that other classes read and write directly. Remote slots index
 * arrays of 201, and button data sits in [button][remote] arrays. onCreate starts a loader thread
 * and a transmit thread, and the surface callbacks start and stop a render thread. Each touch is
 * routed by mode: a band at the top acts as a menu bar, then the list (0), the remote in use (2)
 * or the editor (1, handled by RemoteCodec) take the rest. Dialogs are built in code and hand
 * their buttons to listener classes, which write the edited values back into the same tables.
 * Small helpers keep a 100-entry message log ring, a 20-entry URL history, Paste buttons that
 * follow the clipboard, and number parsing in the chosen base.
 */
package com.ralvalor.irremotecreator;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.ClipDescription;
import android.content.ClipboardManager;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Path;
import android.hardware.ConsumerIrManager;
import android.media.AudioManager;
import android.media.SoundPool;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Looper;
import android.os.Vibrator;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.SurfaceHolder;
import android.view.View;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.ScrollView;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

import app.listeners.ActivityWorker;
import app.listeners.AddRemoteListener;
import app.listeners.BitsConfirmListener;
import app.listeners.BitsFocusListener;
import app.listeners.ButtonPropertyListener;
import app.listeners.FrequencyPresetListener;
import app.listeners.PaletteChoiceListener;
import app.listeners.ProtocolRadioListener;
import app.listeners.RadioClearListener;
import app.listeners.RadioConfigListener;
import app.listeners.RadioEnableListener;
import app.listeners.TimingDialogListener;
import app.listeners.ColorEditListener;
import app.listeners.CoordinateFillListener;
import app.listeners.GridSettingsListener;
import app.listeners.SelectionDialogListener;
import app.listeners.SizeConfirmListener;
import app.listeners.TextDialogListener;
import app.listeners.TextSaveListener;
import app.listeners.FlagToggleListener;
import app.listeners.ResetDefaultsListener;
import app.listeners.SettingsSaveListener;
import app.listeners.SoundToggleListener;
import app.webview.AdWebView;
import app.webview.NavigationWebViewClient;
import client.AdClientRegistry;
import app.listeners.ClearHistoryListener;
import app.listeners.DialogCancelListener;
import app.listeners.DialogHelper;
import app.listeners.DismissListener;
import app.listeners.FileSelectListener;
import app.listeners.ItemSelectListener;
import app.listeners.ItemTextListener;
import app.listeners.MenuClickListener;
import app.listeners.NameConfirmListener;
import app.listeners.PasteClickListener;
import app.listeners.RecentItemClickListener;
import app.listeners.RemoteCodec;
import app.listeners.RemoteSurface;
import i3.u0_2;
import util.FileNames;

// The one activity: it owns the shared tables, the threads and the screen the RemoteSurface draws
public class MainActivity extends Activity {

    // Screen and threads ======================================================================
    public static int screenWidth, screenHeight;
    /**
     * Parent of the surface and of every overlay view: the ad container, the help web view and the
     * raw pattern layout. A new one is built on each onCreate, so views added to an earlier one
     * are gone.
     */
    public static FrameLayout rootLayout;
    public static Canvas canvas;
    /**
     * Set first thing in onCreate; static code such as showKeyPairLabels reaches the activity's
     * pattern field through it.
     */
    public static MainActivity instance;
    public RemoteSurface surface;
    /**
     * Both handlers post to the main looper; onDestroy removes everything still queued on either
     * one.
     */
    public Handler handler, adHandler;
    /**
     * Each of these is an ActivityWorker built in onCreate with its own job number: 5 release, 6
     * slot click, 7 and 8 scroll left and right, 9 editor repeat, 1 consent check, 2 ad init.
     */
    public Runnable releaseRunnable, scrollLeftRunnable, scrollRightRunnable, editorRepeatRunnable,
            slotClickRunnable, consentCheckRunnable, adInitRunnable;
    /** Set to stop the loader thread (mode 0). */
    public boolean stopLoader;
    /** Set to stop the transmit thread (mode 4). */
    public boolean stopTransmit;
    /**
     * onTouchEvent drops every touch until fetching is true and splashVisible is false.
     */
    public boolean loadResourcesRequested, fetching, splashBitmapReady;
    public boolean splashVisible = true, splashImageEnabled;
    public Bitmap splashBitmap;
    /**
     * All five start at the same time in onCreate; resumeMs is reset again by setMode and by each
     * touch in use mode.
     */
    public long lastTouchMs, startMs, frameMs, resumeMs, lastFrameTime;
    public long minSplashTime = 1000, splashDurationMs = 1500;
    /** The number of load steps the loader counts in loadStep. */
    public int loadStepCount = 124;
    /**
     * Progress of the loader, counted against loadStepCount and reset to 0 by onCreate.
     */
    public static int loadStep;
    public static long lastTickMs;

    // Sound, vibration, IR and clipboard ======================================================
    public SoundPool soundPool;
    /**
     * Stays 0 if the sound never loads, and feedback then plays nothing.
     */
    public int clickSoundId;
    /** Click volume. */
    public float clickVolume = 0.5f;
    public Vibrator vibrator;
    /**
     * Vibration lengths in milliseconds passed to feedback: drag for a button pressed in use mode,
     * select for menu bar and control bar items.
     */
    public long dragVibrateMillis = 15, selectVibrateMillis = 30, linkVibrateMillis = 20;
    /**
     * Null when the system has no consumer IR service; in that case hasTransmitPermission stays
     * false.
     */
    public static ConsumerIrManager irManager;
    public static boolean hasTransmitPermission, hasVibrator;
    public ClipboardManager clipboard;
    /**
     * Recomputed by followClipboard each time the primary clip changes and each time a Paste
     * button is registered.
     */
    public static boolean clipboardHasText;
    public static String clipboardText;

    // Settings =================================================================================
    public static boolean soundEnabled = true, hapticsEnabled = true, keepScreenOn, drawEnabled = true,
            confirmDeleteEnabled = true, confirmButtonDeleteEnabled = true, autoCloseEnabled, creatorMode = true;
    /**
     * Flipped by the last control of the code panel, which also logs the new state on screen.
     */
    public static boolean autoSend;
    /**
     * The radix used to show and to parse command, address and extra values: 10, 16 or 2, picked
     * by the radios of the value dialog.
     */
    public static int numberBase = 10;

    // Modes and touch ===========================================================================
    /** 0 remote list, 1 editor, 2 use. */
    public static int mode;
    public static int editMode;
    /**
     * pendingSlot and selectedIndex use -1 for "none"; setMode resets selectedIndex, so no button
     * stays selected across a mode change.
     */
    public static int remoteCount, activeSlot, pendingSlot = -1, selectedIndex = -1;
    public static int nudgeDirection, gridSize = 20, nextRemote, previousRemote, lastTouchRow, lastTouchCol;
    public static int touchMode, savedTouchMode, defaultTouchMode, activeButton = -1, draggedButton = -1, heldButton = -1;
    public static int buttonCount = -1, buttonFocus = -1, frameCounter, gestureCount;
    public static boolean dragging, holding, longPressed, touchHeld, buttonHeld, editorButtonHeld, gridShown, snapToGrid;
    public static boolean buttonReleased, buttonsVisible, buttonDragging, scaleButtons, selectionChanged, remoteChanged;
    public static boolean scrollLeftHeld, scrollRightHeld, slotClickDone, slotClickCancelled, slotDragActive, slotDragMoved;
    public static boolean backPending, firstRun = true, resumedOnce, layoutChanged, learnMode;
    public static boolean irInitialized, initDone, adTestMode;
    public static long lastPressTime, transmitUntil;
    public static long pressDelay = 500;
    /**
     * Indexed by button number, up to 100 per remote. setButtonPressed checks the range, and
     * useTouch writes the entry of a button it hit.
     */
    public static boolean[] buttonPressed = new boolean[100];
    public static long[] pressTimes = new long[100];
    /**
     * In use mode, dirty marks a horizontal swipe in progress; setMode and every finger-up clear
     * it.
     */
    public boolean dirty, editing, fastFade;
    /**
     * During a swipe in use mode, the finger's travel as a fraction of the screen width; positive
     * when the finger moves right.
     */
    public float zoomScale;
    /**
     * bitCount and editValue belong to the value dialog that is open: describeBits prints bitCount
     * and parseValue checks each entry against it.
     */
    public int bitCount;
    public long editValue;
    public String urlText = "";
    public static int customWidth, customHeight;

    // Dialog and ad flags ======================================================================
    public boolean dialogVisible, nightModeDlgVisible, confirmDeleteDlgVisible;
    public boolean adsAllowed = true, adsDisabled, adsSuppressed;
    /**
     * Flags for views added to rootLayout. onCreate clears them because a new root layout holds
     * none of those views.
     */
    public static boolean adLayoutAdded, overlayVisible, hasPaste, pasteViewAdded, pasteDismissed;
    public View adContainer;
    public LinearLayout hiddenLayout;
    /**
     * Built in onCreate; startConsentRequest asks it to update.
     */
    public u0_2 consentInformation;
    public android.webkit.WebView helpView;
    public static Toast currentToast;

    // Layout =====================================================================================
    public static float cellWidth, visibleWidth, scrollOffset, scrollTarget, baseHeight, animProgress;
    /**
     * In use mode the touchable menu band is menuHeight * (1 - fadeLevel / fadeMax). With
     * fadeLevel at half of fadeMax, only the upper half of the bar still opens menu items.
     */
    public static float fadeLevel, fadeMax = 1.0f, fillLevel, fillTarget = 1.0f;
    public static float activeScale, activeLeft, activeTop, activeWidth, activeHeight;
    public static float previousBoardScale, previousBoardX, previousBoardY, previousBoardWidth, previousBoardHeight;
    public static float nextBoardScale, nextBoardX, nextBoardY, nextBoardWidth, nextBoardHeight;
    public static float labelX, labelY;
    public static float noRemotesLeft, noRemotesTop, noRemotesWidth, noRemotesHeight;
    public static float createLeft, createTop, createRight, createHeight, createTextY;
    public static float boardLeft, boardTop, boardRight, boardBottom, boardCellWidth, boardCellHeight, cellScale;
    public static float scaleX, scaleY, backgroundX, backgroundY;
    public static float splashWidth, splashHeight, settingsWidth, settingsHeight, info1Width, info1Height,
            diskWidth, diskHeight, buttonListWidth, buttonListHeight, buttonEditWidth, buttonEditHeight,
            runWidth, runHeight, tabWidth, tabHeight, trashcanWidth, trashcanHeight, duplicateWidth, duplicateHeight,
            newRemoteWidth, newRemoteHeight, arrowWidth, arrowHeight, nextArrowWidth, nextArrowHeight,
            diskButtonWidth, diskButtonHeight;
    public static int ledWidth, ledHeight, knobAngleMin, knobAngleMid, knobAngleMax, dialSweep;
    public static int smallUnit, monoTextSize;
    public static float smallTextSize;

    // Paints and bitmaps =========================================================================
    public static Paint basePaint, centerPaint, scaledPaint, smallPaint, monoPaint;
    public static Paint fillPaint = new Paint(), labelPaint = new Paint(), labelOutlinePaint = new Paint(),
            customTextPaint = new Paint(), noRemotesPaint = new Paint(), createPaint = new Paint(),
            createTextPaint = new Paint(), gridMajorPaint = new Paint(), gridMinorPaint = new Paint(),
            gridAxisPaint = new Paint(), selectPaintA = new Paint(), selectPaintB = new Paint(),
            selectPaintC = new Paint(), previewBorder = new Paint(), previewFill = new Paint();
    /** Colour-effect paints, released and pressed. */
    public static Paint[] rectPaints = new Paint[24], roundPaints = new Paint[24];
    public static Path labelPath = new Path();
    public static Bitmap createIcon;
    public static Matrix createIconMatrix = new Matrix();
    public static Bitmap backgroundBitmap;
    public static boolean backgroundReady, backgroundReloadRequested, previewReloadRequested;
    public static Bitmap abcBitmap, arrowBitmap, b0Bitmap, b0DiagBitmap, b0OffShadowBitmap, b0OnShadowBitmap,
            b1Bitmap, b1OffShadowBitmap, b1OnShadowBitmap, b2Bitmap, b2OffShadowBitmap, b2OnShadowBitmap,
            b3Bitmap, b3OffShadowBitmap, b3OnShadowBitmap, b4Bitmap, b4OffShadowBitmap, b4OnShadowBitmap,
            b5Bitmap, b5OffShadowBitmap, b5OnShadowBitmap, b6Bitmap, b6OffShadowBitmap, b6OnShadowBitmap,
            b7Bitmap, b7OffShadowBitmap, b7OnShadowBitmap, b8Bitmap, b8OffShadowBitmap, b8OnShadowBitmap,
            b9Bitmap, b9OffShadowBitmap, b9OnShadowBitmap, b10Bitmap, b10OffShadowBitmap, b10OnShadowBitmap,
            b11Bitmap, b11OffShadowBitmap, b11OnShadowBitmap, b12Bitmap, b12OffShadowBitmap,
            b12OnShadowBitmap, b13Bitmap, b13OffShadowBitmap, b13OnShadowBitmap, b14Bitmap,
            b14OffShadowBitmap, b14OnShadowBitmap, b15Bitmap, b15OffShadowBitmap, b15OnShadowBitmap,
            b16Bitmap, b16OffShadowBitmap, b16OnShadowBitmap, b17Bitmap, b17OffShadowBitmap,
            b17OnShadowBitmap, b18Bitmap, b18OffShadowBitmap, b18OnShadowBitmap, buttonEditBitmap,
            buttonListBitmap, c2Bitmap, c3Bitmap, c4Bitmap, c5Bitmap, c6Bitmap, c7Bitmap, c8Bitmap, c11Bitmap,
            c12Bitmap, c13Bitmap, c14Bitmap, c16Bitmap, c17Bitmap, c18Bitmap, c19Bitmap, c20Bitmap, c21Bitmap,
            c22Bitmap, c23Bitmap, c24Bitmap, c25Bitmap, c29Bitmap, colorBitmap, colorSampleBitmap,
            defaultRemote1Bitmap, defaultRemote2Bitmap, defaultRemote3Bitmap, diskBitmap,
            diskButtonBorderBitmap, duplicateBitmap, duplicateButtonBitmap, editItemBitmap, freqBitmap,
            gridBitmap, info1Bitmap, ledBitmap, loadImageBitmap, moveBitmap, newButtonBitmap, newRemoteBitmap,
            nextArrowBitmap, nudgeBitmap, offsetBitmap, offsetZeroBitmap, pasteBitmap, radioBitmap,
            radioSelBitmap, resizeBitmap, rotateBitmap, runBitmap, settingsBitmap, shapeBitmap, sizeBitmap,
            snapBitmap, tabBitmap, timeBitmap, transmitBitmap, trashcanBitmap;

    // Remotes: per remote [201], slot 200 is the parser's build slot ===========================
    public static String[] frameNames = new String[201];
    public static int[] frameWidths = new int[201];
    public static int[] frameHeights = new int[201];
    /**
     * The number of buttons in each remote. The selection dialog and updatePatternLayout keep
     * button indexes below this count.
     */
    public static int[] frameCellCounts = new int[201];
    /** Title colour; 0xFFFFFF is the default and is not saved. */
    public static int[] remoteTitleColors = new int[201];
    /** Background: 0 colour, 1 built-in, 2 or 3 user image. */
    public static int[] backgroundModes = new int[201];
    /**
     * In colour mode this is a packed 0xRRGGBB. In the image modes it is an image number from 1 to
     * 200 that indexes imageLoaded and imageSlotUsed.
     */
    public static int[] backgroundValues = new int[201];
    public static int[] remoteGridSizes = new int[201];
    public static boolean[] remoteGridShown = new boolean[201];
    public static boolean[] remoteSnapToGrid = new boolean[201];
    public static int[] remotePreviewIndexes = new int[201];
    public static String[] backgroundImageNames = new String[201];
    public static String[] buttonTexts = new String[4];

    // Buttons: [button][remote] ==================================================================
    public static int[][] buttonCenterXs = new int[100][201];
    public static int[][] buttonCenterYs = new int[100][201];
    public static int[][] buttonSizes = new int[100][201];
    public static int[][] buttonShapes = new int[100][201];
    public static int[][] buttonColorEffects = new int[100][201];
    public static int[][] buttonIcons = new int[100][201];
    public static int[][] buttonIconRotations = new int[100][201];
    public static int[][] buttonIconRed = new int[100][201];
    public static int[][] buttonIconGreen = new int[100][201];
    public static int[][] buttonIconBlue = new int[100][201];
    public static boolean[][] buttonHasText = new boolean[100][201];
    public static String[][] buttonLabels = new String[100][201];
    public static int[][] buttonTextSizes = new int[100][201];
    public static int[][] buttonTextRotations = new int[100][201];
    public static int[][] buttonTextRed = new int[100][201];
    public static int[][] buttonTextGreen = new int[100][201];
    public static int[][] buttonTextBlue = new int[100][201];
    public static int[][] buttonTextOffsetX = new int[100][201];
    public static int[][] buttonTextOffsetY = new int[100][201];
    /** Transmit type: 1 custom, 2 NEC, 3 JVC, 4 SIRC, 5 RC5, 6 RC6, 7 raw. */
    public static int[][] buttonTransmitTypes = new int[100][201];
    public static int[][] buttonFrequencies = new int[100][201];
    /** Repeats, plus 256 for the repeat method. */
    public static int[][] buttonRepeats = new int[100][201];
    /**
     * 1 to 10 name a field order of a custom code; showOrderDialog offers exactly those ten.
     */
    public static int[][] buttonOrders = new int[100][201];
    /**
     * The RC6 field from 0 to 7. A non-zero field makes the bit count editable in the value
     * dialog.
     */
    public static int[][] buttonFields = new int[100][201];
    public static int[][] buttonCommandBits = new int[100][201];
    public static int[][] buttonAddressBits = new int[100][201];
    public static int[][] buttonExtraBits = new int[100][201];
    public static long[][] buttonCommandValues = new long[100][201];
    public static long[][] buttonAddressValues = new long[100][201];
    public static long[][] buttonExtraValues = new long[100][201];
    /**
     * showRepeatsDialog shows this value divided by 1000 in a field labelled ms, so 40000 appears
     * as 40.0.
     */
    public static int[][] buttonRepeatIntervals = new int[100][201];
    public static int[][] buttonStartHigh = new int[100][201];
    public static int[][] buttonStartLow = new int[100][201];
    public static boolean[][] buttonStartEnabled = new boolean[100][201];
    public static int[][] buttonZeroHigh = new int[100][201];
    public static int[][] buttonZeroLow = new int[100][201];
    public static boolean[][] buttonZeroEnabled = new boolean[100][201];
    public static int[][] buttonTrailHigh = new int[100][201];
    public static int[][] buttonTrailLow = new int[100][201];
    public static boolean[][] buttonTrailEnabled = new boolean[100][201];
    public static int[][] buttonOneHigh = new int[100][201];
    public static int[][] buttonOneLow = new int[100][201];
    public static boolean[][] buttonOneEnabled = new boolean[100][201];
    /**
     * A raw pattern in the plain form that applyPattern gets back from the parser.
     */
    public static String[][] buttonRawPatterns = new String[100][201];
    public static boolean[][] buttonHighFirst = new boolean[100][201];
    public static int[][] buttonSircModes = new int[100][201];
    public static boolean[][] buttonLittleEndian = new boolean[100][201];

    // Background images: slots 1-200 and a queue ring of 200 ======================================
    public static boolean[] imageLoaded = new boolean[201];
    public static boolean[] imageSlotUsed = new boolean[201];
    public static int[] imageWidths = new int[201];
    public static int[] imageHeights = new int[201];
    /**
     * Parallel arrays that form the queue of images waiting for the file worker;
     * saveBackgroundImages reads the entry at imageQueueNext.
     */
    public static int[] imageQueueSlots = new int[200];
    public static int[] imageQueueModes = new int[200];
    public static String[] imageQueueNames = new String[200];
    /** Entries queued (imageQueueCount), the next one the file worker reads (imageQueueNext) and those done. */
    public static int imageQueueCount, imageQueueHead, imageQueueNext, fetchedCount;
    public static int imageWidth, imageHeight;

    // IR transmit ring of 10 ======================================================================
    public static int[][] pulseBuffers = new int[10][];
    public static int[] pulseLengths = new int[10];
    /** Pattern duration in µs. */
    public static int[] pulseDurations = new int[10];
    /** Carrier frequency in Hz. */
    public static int[] pulseFrequencies = new int[10];
    public static int queueIndex, queuedCount, sentCount;
    public static boolean recordingActive;

    // Files =======================================================================================
    public static String appFolderName = "/IRRemoteCreator";
    public static String newLine = "\n";
    /** Version number written in the save header. */
    public static int fileVersion = 1;
    /**
     * appDirectory holds script files the user can see. dataFile is the app's private files
     * directory, where copies of background images are kept.
     */
    public static File appDirectory, dataFile;
    public static boolean fileWorkerRunning, saveRequested, saveAll, loadRequested, pasteLoadRequested, urlLoadRequested;
    /**
     * saveFileName is the name that showOverwriteDialog quotes when a save would replace a file.
     */
    public static String saveFileName = "", importFileName = "", pastedText = "", exportPath = "";
    public static StringBuilder downloadedText;
    public static BufferedReader reader;
    public static String currentLine = "";
    public static int currentRemote, savedRowCount, cachedRowCount, saveCount;
    public static boolean remoteOpen, buttonCreated;
    /**
     * Recent URLs with the newest first; the number of entries in use is kept in gestureCount.
     */
    public static String[] patternHistory = new String[20];

    // Message log: a ring of 100 =================================================================
    public static String[] logMessages = new String[100];
    public static int[] logTypes = new int[100];
    public static int logIndex, logCount;
    public static String shownMessage;
    /**
     * The on-screen message stays until this time, 2.5 seconds after addLog shows it.
     */
    public static long shownMessageUntil;

    /**
     * Sets up the view tree, the handlers, sound, vibration, IR, clipboard and folders, then
     * starts the worker threads. The render thread is not started here but in surfaceCreated,
     * because it needs a live surface to draw on.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        instance = this;
        // Width and height in pixels at the time of creation; layout math elsewhere divides by
        // these values.
        DisplayMetrics metrics = getResources().getDisplayMetrics();
        screenWidth = metrics.widthPixels;
        screenHeight = metrics.heightPixels;
        // views of an earlier instance are gone with it
        adLayoutAdded = overlayVisible = hasPaste = pasteViewAdded = false;
        rootLayout = new FrameLayout(this);
        surface = new RemoteSurface(this, this);
        rootLayout.addView(surface);
        setContentView(rootLayout);

        // The second handler is kept apart for consent and ad work.
        handler = new Handler(Looper.getMainLooper());
        adHandler = new Handler(Looper.getMainLooper());
        releaseRunnable = new ActivityWorker(this, 5);
        slotClickRunnable = new ActivityWorker(this, 6);
        scrollLeftRunnable = new ActivityWorker(this, 7);
        scrollRightRunnable = new ActivityWorker(this, 8);
        editorRepeatRunnable = new ActivityWorker(this, 9);
        consentCheckRunnable = new ActivityWorker(this, 1);
        adInitRunnable = new ActivityWorker(this, 2);

        // Up to 4 clicks can play at once; the click sound is loaded once and played by feedback.
        soundPool = new SoundPool(4, AudioManager.STREAM_MUSIC, 0);
        clickSoundId = soundPool.load(this, R.raw.click, 1);
        vibrator = (Vibrator) getSystemService(Context.VIBRATOR_SERVICE);
        // hasVibrator is false both when the service is missing and when the device has no
        // vibrator, and feedback and the settings dialog test this one flag.
        hasVibrator = vibrator != null && vibrator.hasVibrator();
        irManager = (ConsumerIrManager) getSystemService(Context.CONSUMER_IR_SERVICE);
        hasTransmitPermission = irManager != null && irManager.hasIrEmitter();
        clipboard = (ClipboardManager) getSystemService(Context.CLIPBOARD_SERVICE);
        // Every clip change refreshes the enabled state of all registered Paste buttons.
        clipboard.addPrimaryClipChangedListener(() -> followClipboard(null));

        // The result of mkdirs is not checked. If the folder cannot be made, listAppFiles still
        // returns an empty list, because it handles a null listing.
        appDirectory = new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DOCUMENTS), appFolderName);
        appDirectory.mkdirs();
        dataFile = getFilesDir();
        RemoteCodec.applySettings();

        // The render thread exists only while the surface does: created with the surface, and
        // stopped and joined when the surface is destroyed.
        surface.holder.addCallback(new SurfaceHolder.Callback() {
            @Override
            public void surfaceCreated(SurfaceHolder holder) {
                startRenderThread();
            }

            @Override
            public void surfaceChanged(SurfaceHolder holder, int format, int width, int height) {
            }

            @Override
            public void surfaceDestroyed(SurfaceHolder holder) {
                stopRenderThread();
            }
        });

        // All timestamps start at the same time, so the durations measured from them begin at
        // zero.
        lastTouchMs = startMs = frameMs = resumeMs = System.currentTimeMillis();
        loadStep = 0;
        mode = 0;
        loadResourcesRequested = true;
        // Job 0 is the loader and job 4 the transmit thread; onDestroy stops them through
        // stopLoader and stopTransmit.
        new Thread(new ActivityWorker(this, 0)).start();
        new Thread(new ActivityWorker(this, 4)).start();
        consentInformation = new u0_2(this);
        learnMode = true;
        // The consent check runs on the ad handler after onCreate returns.
        adHandler.post(consentCheckRunnable);
    }

    /**
     * The running flag guards against a second thread if surfaceCreated arrives while one is still
     * running.
     */
    public void startRenderThread() {
        if (surface.running) return;
        surface.running = true;
        surface.thread = new Thread(surface);
        surface.thread.start();
    }

    /**
     * Clears the flag the render loop checks, then waits at most one second. The thread reference
     * is dropped even if the thread is still running, and an interrupt ends the wait early.
     */
    public void stopRenderThread() {
        surface.running = false;
        Thread thread = surface.thread;
        if (thread != null) {
            try {
                thread.join(1000);
            } catch (InterruptedException ignored) {
            }
        }
        surface.thread = null;
    }

    /**
     * Settings are written each time the activity leaves the foreground, not only when it is
     * destroyed.
     */
    @Override
    protected void onPause() {
        super.onPause();
        RemoteCodec.saveSettings();
    }

    /**
     * Stops the render thread first, then flags the loader, transmit and file workers to stop.
     * Clearing both handlers keeps queued runnables from running after destruction, and the sound
     * pool is released last.
     */
    @Override
    protected void onDestroy() {
        stopRenderThread();
        stopLoader = true;
        stopTransmit = true;
        fileWorkerRunning = false;
        handler.removeCallbacksAndMessages(null);
        adHandler.removeCallbacksAndMessages(null);
        if (soundPool != null) soundPool.release();
        super.onDestroy();
    }

    /** Click sound and vibration, as the settings allow. */
    public void feedback(long vibrateMillis) {
        // Plays at 1.5 times normal rate, with no loop and priority 0; either part is skipped when
        // its setting is off or the hardware is missing.
        if (clickSoundId != 0 && soundEnabled) soundPool.play(clickSoundId, clickVolume, clickVolume, 0, 0, 1.5f);
        if (hasVibrator && hapticsEnabled) vibrator.vibrate(vibrateMillis);
    }

    /** Shows the list (0), the editor (1) or the selected remote in use (2). */
    public void setMode(int newMode) {
        // The ad container is shown only in use mode, so any other mode takes it off the screen.
        if (newMode != 2 && overlayVisible) {
            rootLayout.removeView(adContainer);
            overlayVisible = false;
        }
        mode = newMode;
        editing = newMode == 1;
        // Entering the editor with no edit mode falls back to edit mode 1.
        if (editing && editMode == 0) editMode = 1;
        dirty = false;
        zoomScale = 0;
        animProgress = 0;
        selectedIndex = -1;
        firstRun = true;
        backPending = false;
        resumeMs = System.currentTimeMillis();
        // Only the editor needs the active remote's grid settings loaded before the layout is
        // computed.
        if (editing) RemoteCodec.loadGrid(activeSlot);
        updatePatternLayout();
        RemoteCodec.updateLayout();
        RemoteCodec.updateBoard();
        backgroundReloadRequested = true;
        // Ads are set up only on entering use mode, and only once initDone is set.
        if (newMode == 2 && initDone) adHandler.post(adInitRunnable);
    }

    /**
     * Set on ACTION_DOWN and kept for the whole gesture: useTouch hit-tests with downX and downY,
     * and listTouch scrolls relative to downScroll.
     */
    private float downX, downY, downScroll;

    /**
     * Always returns true so the view keeps receiving the rest of each gesture, including touches
     * that are ignored.
     */
    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (splashVisible || !fetching) return true;
        int action = event.getActionMasked();
        float x = event.getX();
        float y = event.getY();
        // Example: with menuHeight 120 in use mode, fadeLevel 0 gives a 120 px band, and fadeLevel
        // equal to fadeMax gives 0, so no part of the bar opens a menu.
        float menuBottom = RemoteCodec.menuHeight * (mode == 2 ? 1.0f - fadeLevel / fadeMax : 1.0f);
        if (action == MotionEvent.ACTION_DOWN) {
            downX = x;
            downY = y;
            downScroll = scrollTarget;
            if (mode == 2) {
                resumeMs = System.currentTimeMillis();
                backPending = false;
            }
            if (y < menuBottom) {
                // The bar is split into six equal columns. On a 1080 px wide screen, x = 500 gives
                // 500 / 180 = 2.77, which truncates to item 2.
                menuBarClick((int) (x / (screenWidth / 6.0f)));
                return true;
            }
            if (mode == 2 && y < RemoteCodec.menuHeight) {
                // the faded menu bar comes back when its place is touched
                firstRun = true;
                return true;
            }
        }
        // Only ACTION_DOWN can land on the menu bar; the moves and the lift of a gesture always go
        // to the mode's own handler.
        if (mode == 0) listTouch(action, x, y);
        else if (mode == 2) useTouch(action, x);
        else RemoteCodec.editorTouch(this, action, x, y);
        return true;
    }

    /** The menu bar's items: settings, help, and files in the list or the way back to it. */
    public void menuBarClick(int item) {
        // Items 3 to 5 of the six columns do nothing.
        if (item > 2) return;
        feedback(selectVibrateMillis);
        if (item == 0) showSettingsDialog();
        else if (item == 1) showHelp();
        else if (mode == 0) showDiskMenu();
        else setMode(0);
    }

    private void listTouch(int action, float x, float y) {
        if (action == MotionEvent.ACTION_DOWN) {
            // Below controlsTop the list has five equal control columns.
            if (y >= RemoteCodec.controlsTop) {
                controlClick((int) (x / (screenWidth / 5.0f)));
            } else if (x < arrowWidth * 1.2f) {
                scrollLeftHeld = true;
                handler.post(scrollLeftRunnable);
            } else if (x > screenWidth - arrowWidth * 1.2f) {
                scrollRightHeld = true;
                handler.post(scrollRightRunnable);
            } else {
                // Example: x = 300, scrollOffset = 500 and cellWidth = 400 give 800 / 400 = slot
                // 2. A slot at or past remoteCount is empty, so the gesture cannot click.
                int slot = (int) ((x + scrollOffset) / cellWidth);
                slotDragActive = slot < remoteCount;
                slotClickCancelled = !slotDragActive;
                slotDragMoved = false;
                if (slotDragActive) pendingSlot = slot;
            }
        } else if (action == MotionEvent.ACTION_MOVE && slotDragActive) {
            // dragging the list scrolls it, and a drag is no tap
            if (Math.abs(x - downX) > cellWidth * 0.1f) {
                slotDragMoved = true;
                slotClickCancelled = true;
            }
            if (slotDragMoved) {
                // Example: 5 remotes of 400 px in a 1000 px view give a limit of 1000. With fewer
                // remotes than fit the view, the limit is 0 and the list cannot scroll.
                float limit = Math.max(0, cellWidth * remoteCount - visibleWidth);
                scrollTarget = Math.max(0, Math.min(limit, downScroll - (x - downX)));
            }
        } else if (action == MotionEvent.ACTION_UP || action == MotionEvent.ACTION_CANCEL) {
            scrollLeftHeld = false;
            scrollRightHeld = false;
            // The slot-click runnable is posted for drags too; it is left to that worker to read
            // slotClickCancelled.
            if (slotDragActive) handler.post(slotClickRunnable);
        }
    }

    /** The list's control bar: use, edit, duplicate, delete and new remote. */
    public void controlClick(int item) {
        // With creator mode off, only item 0 (use) works.
        if (!creatorMode && item > 0) return;
        // Use, edit, duplicate and delete need a remote, while item 4 (new remote) works with
        // none.
        if (item < 4 && remoteCount <= 0) return;
        feedback(selectVibrateMillis);
        if (item == 0) setMode(2);
        else if (item == 1) setMode(1);
        else if (item == 2) RemoteCodec.duplicateRemote(this);
        else if (item == 3) RemoteCodec.deleteRemote(this);
        else RemoteCodec.newRemote(this);
    }

    private void useTouch(int action, float x) {
        int slot = activeSlot;
        if (action == MotionEvent.ACTION_DOWN) {
            // downX and downY were set by onTouchEvent on this same ACTION_DOWN, so the hit test
            // uses the current touch point.
            int hit = RemoteCodec.buttonAt(slot, downX, downY);
            dirty = false;
            if (hit >= 0) {
                feedback(dragVibrateMillis);
                buttonPressed[hit] = true;
                pressTimes[hit] = System.currentTimeMillis();
                lastTouchRow = slot;
                lastTouchCol = hit;
                touchHeld = true;
                buttonHeld = true;
                lastPressTime = System.currentTimeMillis();
                // The code goes out at once on touch-down. The release worker is queued 50 ms
                // later, and holding is tracked through touchHeld and buttonHeld.
                RemoteCodec.sendButton(slot, hit, false, false);
                handler.postDelayed(releaseRunnable, 50);
            }
        } else if (action == MotionEvent.ACTION_MOVE) {
            // A swipe to another remote starts only when no button is held, more than one remote
            // exists and the finger has moved more than 3% of the screen width.
            if (!touchHeld && remoteCount > 1 && Math.abs(x - downX) > screenWidth * 0.03f) {
                dirty = true;
                zoomScale = (x - downX) / screenWidth;
            }
        } else if (action == MotionEvent.ACTION_UP || action == MotionEvent.ACTION_CANCEL) {
            touchHeld = false;
            buttonHeld = false;
            // The swipe switches remotes only past a quarter of the screen width; shorter swipes
            // are dropped.
            if (dirty && Math.abs(zoomScale) > 0.25f) {
                // the neighbour becomes the shown remote and carries on from where it is
                activeSlot = zoomScale > 0 ? previousRemote : nextRemote;
                // Example: a swipe of 0.4 becomes -0.6, so the new remote starts 0.6 screen widths
                // to the left (animProgress = -0.6 * width) instead of jumping into place.
                zoomScale = zoomScale > 0 ? zoomScale - 1.0f : zoomScale + 1.0f;
                animProgress = screenWidth * zoomScale;
                RemoteCodec.updateLayout();
                backgroundReloadRequested = true;
            }
            dirty = false;
        }
    }

    /**
     * Back unwinds one layer at a time: the help view first, then in use mode a faded menu bar
     * sets backPending instead of leaving, then any other mode returns to the list, and only the
     * list lets the system finish the activity.
     */
    @Override
    public void onBackPressed() {
        if (helpView != null) {
            rootLayout.removeView(helpView);
            helpView = null;
        } else if (mode == 2 && fadeLevel > 0) {
            backPending = true;
        } else if (mode != 0) {
            setMode(0);
        } else {
            super.onBackPressed();
        }
    }

    /**
     * Adds a message to the 100-entry log ring. type picks its colour in the log dialog (1 blue,
     * 2 red, 3 green, 4 yellow, else grey); show 1 also puts it on screen for a moment.
     */
    public static void addLog(int show, int type, String text) {
        // The slot write, the index advance and the count update happen under one lock on the log
        // array. Example: with logIndex 99, the message goes to slot 99 and the index wraps to 0,
        // so the next message replaces the oldest one.
        synchronized (logMessages) {
            logMessages[logIndex] = text;
            logTypes[logIndex] = type;
            logIndex = (logIndex + 1) % 100;
            logCount++;
        }
        if (show == 1) {
            // The shown copy is trimmed, while the log keeps the text as given; text must not be
            // null.
            shownMessage = text.trim();
            shownMessageUntil = System.currentTimeMillis() + 2500;
        }
    }

    /** Puts a URL first in the recent list of 20, without keeping it twice. */
    public static void addToHistory(String url) {
        // Example: history [a, b, c] and adding b finds index 1 and shifts a down, giving [b, a,
        // c]. A new d gives [d, a, b, c]. With 20 entries a new URL starts the shift at 19, which
        // drops the last entry.
        int found = gestureCount;
        for (int i = 0; i < gestureCount; i++) {
            if (url.equals(patternHistory[i])) found = i;
        }
        if (found == gestureCount && gestureCount < 20) gestureCount++;
        for (int i = Math.min(found, 19); i > 0; i--) {
            patternHistory[i] = patternHistory[i - 1];
        }
        patternHistory[0] = url;
    }

    /** Starts the file worker (mode 3), which sets fileWorkerRunning itself. */
    public void startFileWorker() {
        new Thread(new ActivityWorker(this, 3)).start();
    }

    /** Asks the consent service for the user's consent status. */
    public void startConsentRequest() {
        consentInformation.requestConsentInfoUpdate();
    }

    /** One pass of the loader's own housekeeping: the editor's create icon once its image is loaded. */
    public void runLoaderTick() {
        if (createIcon == null && newRemoteBitmap != null) {
            createIconMatrix.setTranslate(createLeft + createHeight * 0.2f, createTop + (createHeight - newRemoteBitmap.getHeight()) * 0.5f);
            createIcon = newRemoteBitmap;
        }
    }

    /** Loads the preview background of remote slot for the list, relative to the active one. */
    public void loadRemoteBackground(int activeSlot, int slot) {
        RemoteCodec.loadPreview(slot);
    }

    /** Builds the banner container at the foot of the screen with the ad view. */
    public void createAdLayout() {
        AdWebView banner = new AdWebView(this);
        banner.loadData("<html><body style=\"margin:0;background:#303040;color:#fff\">Ad</body></html>", "text/html", "UTF-8");
        FrameLayout container = new FrameLayout(this);
        container.setLayoutParams(new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT,
                FrameLayout.LayoutParams.WRAP_CONTENT, Gravity.BOTTOM));
        container.addView(banner);
        banner.updateHeight(AdClientRegistry.instance.util.l(this, 50));
        adContainer = container;
        adLayoutAdded = true;
    }

    /** Shows the raw pattern of a button in the pattern layout. */
    public static void showKeyPairLabels(int button, int remote) {
        // Does nothing until createHiddenLayout has built patternEdit, or when no button is
        // selected.
        if (instance.patternEdit != null && button >= 0) instance.patternEdit.setText(buttonRawPatterns[button][remote]);
    }

    public void showMaxRemotesDialog() {
        showDialog(new AlertDialog.Builder(this).setMessage("The maximum of 200 remotes has been reached.")
                .setPositiveButton("OK", new DialogCancelListener(this, 0)));
    }

    /** Asks before a save replaces the file named saveFileName. */
    public static void showOverwriteDialog(MainActivity activity) {
        View view = LayoutInflater.from(activity).inflate(R.layout.areyousure, null);
        ((TextView) view.findViewById(R.id.textView1)).setText("File \"" + saveFileName + "\" exists, overwrite it?");
        AlertDialog.Builder builder = new AlertDialog.Builder(activity).setView(view);
        DialogHelper.withNegativeButton(activity, 13, builder, "Cancel").setPositiveButton("OK", new DialogCancelListener(activity, 12));
        activity.showDialog(builder);
    }

    /** Shows a dialog with the click sound setting; the ad banner is hidden while it is open. */
    public AlertDialog showDialog(AlertDialog.Builder builder) {
        dialogVisible = true;
        if (overlayVisible) {
            rootLayout.removeView(adContainer);
            overlayVisible = false;
        }
        AlertDialog dialog = builder.create();
        // DismissListener code 0 runs on every dismissal, whichever button closed the dialog.
        dialog.setOnDismissListener(new DismissListener(this, 0));
        dialog.setVolumeControlStream(AudioManager.STREAM_MUSIC);
        dialog.show();
        // -3 to -1 are AlertDialog's neutral, negative and positive buttons. These buttons exist
        // only after show(), so this loop has to follow it.
        for (int which = -3; which <= -1; which++) {
            if (dialog.getButton(which) != null) dialog.getButton(which).setSoundEffectsEnabled(soundEnabled);
        }
        return dialog;
    }

    private Button menuButton(LinearLayout layout, String text, View.OnClickListener listener) {
        Button button = new Button(this);
        button.setText(text);
        button.setSoundEffectsEnabled(soundEnabled);
        button.setOnClickListener(listener);
        layout.addView(button);
        return button;
    }

    private CheckBox settingsCheck(LinearLayout layout, String text, boolean checked) {
        CheckBox check = new CheckBox(this);
        check.setText(text);
        check.setChecked(checked);
        check.setSoundEffectsEnabled(soundEnabled);
        layout.addView(check);
        return check;
    }

    /** The settings dialog; its values are saved by SettingsSaveListener and kept across starts. */
    public void showSettingsDialog() {
        LinearLayout layout = new LinearLayout(this);
        layout.setOrientation(LinearLayout.VERTICAL);
        RadioGroup group = new RadioGroup(this);
        RadioButton on = new RadioButton(this);
        on.setText("Creator mode on");
        RadioButton off = new RadioButton(this);
        off.setText("Creator mode off");
        group.addView(on);
        group.addView(off);
        (creatorMode ? on : off).setChecked(true);
        on.setSoundEffectsEnabled(soundEnabled);
        off.setSoundEffectsEnabled(soundEnabled);
        layout.addView(group);
        CheckBox sound = settingsCheck(layout, "Sound", soundEnabled);
        CheckBox haptics = settingsCheck(layout, "Haptic feedback", hapticsEnabled);
        // Haptics cannot be switched on when the device has no vibrator.
        haptics.setEnabled(hasVibrator);
        CheckBox screenOn = settingsCheck(layout, "Keep screen on", keepScreenOn);
        CheckBox names = settingsCheck(layout, "Show remote names", drawEnabled);
        CheckBox confirmDelete = settingsCheck(layout, "Confirm remote delete", confirmDeleteEnabled);
        CheckBox confirmButtonDelete = settingsCheck(layout, "Confirm button delete", confirmButtonDeleteEnabled);
        CheckBox autoClose = settingsCheck(layout, "Auto close menu", autoCloseEnabled);
        // The delete confirmations, Paste Remote Text and Delete All Remotes only apply to creator
        // mode, so they are greyed out without it.
        confirmDelete.setEnabled(creatorMode);
        confirmButtonDelete.setEnabled(creatorMode);
        Button paste = menuButton(layout, "Paste Remote Text", new MenuClickListener(this, 0));
        Button deleteAll = menuButton(layout, "Delete All Remotes", new MenuClickListener(this, 2));
        Button log = menuButton(layout, "Message Log", new MenuClickListener(this, 1));
        Button reset = new Button(this);
        reset.setText("Reset Defaults");
        layout.addView(reset);
        paste.setEnabled(creatorMode);
        deleteAll.setEnabled(creatorMode);
        // Reset Defaults gets every control it may need to set back.
        reset.setOnClickListener(new ResetDefaultsListener(this, on, off, sound, haptics, screenOn, names, confirmDelete,
                confirmButtonDelete, autoClose, paste, deleteAll));
        // The sound checkbox's listener is handed every control of the dialog, the log and reset
        // buttons included.
        sound.setOnCheckedChangeListener(new SoundToggleListener(on, off, sound, haptics, screenOn, names, confirmDelete,
                confirmButtonDelete, autoClose, paste, deleteAll, log, reset));
        // Codes 0 to 2 tell FlagToggleListener which flag it toggles.
        screenOn.setOnCheckedChangeListener(new FlagToggleListener(this, 0));
        confirmDelete.setOnCheckedChangeListener(new FlagToggleListener(this, 1));
        confirmButtonDelete.setOnCheckedChangeListener(new FlagToggleListener(this, 2));
        ScrollView scroll = new ScrollView(this);
        scroll.addView(layout);
        AlertDialog.Builder builder = new AlertDialog.Builder(this).setTitle("Settings").setView(scroll);
        // The values reach the settings only through Save; Cancel (code 6) leaves them as they
        // were.
        DialogHelper.withNegativeButton(this, 6, builder, "Cancel").setPositiveButton("Save", new SettingsSaveListener(this, on, off,
                sound, haptics, screenOn, confirmDelete, confirmButtonDelete, autoClose, names));
        showDialog(builder);
    }

    /** The help book: a web view over the screen, starting at index.html. */
    public void showHelp() {
        // The view covers the whole screen until onBackPressed removes it; NavigationWebViewClient
        // is built with code 2.
        helpView = new android.webkit.WebView(this);
        helpView.setWebViewClient(new NavigationWebViewClient(2, this));
        rootLayout.addView(helpView);
        helpView.loadUrl("file:///android_asset/index.html");
    }

    /** Asks text; OK runs action. */
    public void confirm(String text, Runnable action) {
        View view = LayoutInflater.from(this).inflate(R.layout.areyousure, null);
        ((TextView) view.findViewById(R.id.textView1)).setText(text);
        AlertDialog.Builder builder = new AlertDialog.Builder(this).setView(view);
        // The action runs on OK only; Cancel uses code 7.
        DialogHelper.withNegativeButton(this, 7, builder, "Cancel").setPositiveButton("OK", (dialog, which) -> action.run());
        showDialog(builder);
    }

    private LinearLayout column() {
        LinearLayout layout = new LinearLayout(this);
        layout.setOrientation(LinearLayout.VERTICAL);
        // Padding in pixels, not scaled to screen density.
        layout.setPadding(30, 10, 30, 10);
        return layout;
    }

    /** A labelled number or text field. */
    private EditText field(LinearLayout layout, String label, Object value) {
        TextView text = new TextView(this);
        text.setText(label);
        layout.addView(text);
        EditText edit = new EditText(this);
        edit.setSingleLine();
        // String.valueOf lets one helper show ints, floats and strings; a null string shows as
        // "null".
        edit.setText(String.valueOf(value));
        layout.addView(edit);
        return edit;
    }

    /**
     * Wraps the content in a scroll view so long forms fit on small screens; each dialog passes
     * its own cancel code.
     */
    private AlertDialog edit(String title, View view, int cancelCode, android.content.DialogInterface.OnClickListener ok) {
        ScrollView scroll = new ScrollView(this);
        scroll.addView(view);
        AlertDialog.Builder builder = new AlertDialog.Builder(this).setTitle(title).setView(scroll);
        DialogHelper.withNegativeButton(this, cancelCode, builder, "Cancel").setPositiveButton("OK", ok);
        return showDialog(builder);
    }

    /** Picks a remote (mode 0) or a button of the shown remote (mode 1). */
    public void showSelectionDialog(int selectionMode) {
        int count = selectionMode == 0 ? remoteCount : frameCellCounts[activeSlot];
        String[] items = new String[count];
        for (int n = 0; n < count; n++) {
            // Remotes show their names. Buttons show their label only when they have text, so a
            // button without text is listed as just its number.
            String text = selectionMode == 0 ? frameNames[n] : buttonHasText[n][activeSlot] ? buttonLabels[n][activeSlot] : "";
            // Numbering starts at 1 for the user, while which in the listener stays 0-based.
            items[n] = (n + 1) + ": " + text;
        }
        AlertDialog.Builder builder = new AlertDialog.Builder(this).setTitle(selectionMode == 0 ? "Pick a Remote" : "Pick a Button")
                .setItems(items, (dialog, which) -> new SelectionDialogListener(this, which, selectionMode).onClick(dialog, which));
        DialogHelper.withNegativeButton(this, 8, builder, "Cancel");
        showDialog(builder);
    }

    public void showRemoteNameDialog() {
        LinearLayout layout = column();
        int colour = remoteTitleColors[activeSlot];
        EditText name = field(layout, "Name", frameNames[activeSlot]);
        // Example: colour 0x12AB34 gives red 18, green 171 and blue 52.
        EditText red = field(layout, "Title red", (colour >> 16) & 255);
        EditText green = field(layout, "Title green", (colour >> 8) & 255);
        EditText blue = field(layout, "Title blue", colour & 255);
        edit("Remote Name", layout, 10, new ColorEditListener(name, activeSlot, red, green, blue));
    }

    public void showRemoteSizeDialog() {
        LinearLayout layout = column();
        EditText width = field(layout, "Width", frameWidths[activeSlot]);
        EditText height = field(layout, "Height", frameHeights[activeSlot]);
        CheckBox scale = settingsCheck(layout, "Scale the buttons", scaleButtons);
        menuButton(layout, "Fit Screen", new CoordinateFillListener(width, height));
        // Fit Screen fills the width and height fields through CoordinateFillListener; the scale
        // checkbox starts from scaleButtons.
        edit("Remote Size", layout, 11, new SizeConfirmListener(this, scale, width, height, activeSlot));
    }

    public void showGridDialog() {
        LinearLayout layout = column();
        CheckBox shown = settingsCheck(layout, "Show grid", gridShown);
        CheckBox snap = settingsCheck(layout, "Snap to grid", snapToGrid);
        EditText size = field(layout, "Grid size", gridSize);
        // A selectedIndex of -1 passes through as -1, and an index past the last button also
        // becomes -1; both show centre 0, 0.
        int button = selectedIndex < frameCellCounts[activeSlot] ? selectedIndex : -1;
        EditText x = field(layout, "Button centre X", button >= 0 ? buttonCenterXs[button][activeSlot] : 0);
        EditText y = field(layout, "Button centre Y", button >= 0 ? buttonCenterYs[button][activeSlot] : 0);
        edit("Grid", layout, 16, new GridSettingsListener(shown, snap, size, activeSlot, button, x, y));
    }

    public void showButtonSizeDialog() {
        LinearLayout layout = column();
        // Expects a selected button; selectedIndex -1 would index out of range.
        EditText size = field(layout, "Button size", buttonSizes[selectedIndex][activeSlot]);
        edit("Button Size", layout, 17, new ButtonPropertyListener(this, size, activeSlot, selectedIndex, 0));
    }

    public void showTextDialog() {
        int b = selectedIndex;
        int r = activeSlot;
        boolean has = buttonHasText[b][r];
        LinearLayout layout = column();
        EditText text = field(layout, "Text", has ? buttonLabels[b][r] : "");
        // A button without text starts at 20% of its size, rounded up and at least 1, so size 43
        // gives ceil(8.6) = 9; its colour starts as white.
        EditText size = field(layout, "Size", has ? buttonTextSizes[b][r] : Math.max(1, (int) Math.ceil(buttonSizes[b][r] * 0.2f)));
        EditText rotation = field(layout, "Rotation", has ? buttonTextRotations[b][r] : 0);
        EditText offsetX = field(layout, "Offset right", has ? buttonTextOffsetX[b][r] : 0);
        EditText offsetY = field(layout, "Offset up", has ? buttonTextOffsetY[b][r] : 0);
        EditText red = field(layout, "Red", has ? buttonTextRed[b][r] : 255);
        EditText green = field(layout, "Green", has ? buttonTextGreen[b][r] : 255);
        EditText blue = field(layout, "Blue", has ? buttonTextBlue[b][r] : 255);
        edit("Button Text", layout, 18, new TextDialogListener(text, b, r, size, rotation, offsetX, offsetY, red, green, blue, 0));
    }

    /** A colour 0-255 per component, or -1 with a log entry. */
    private static int component(EditText edit, String name) {
        try {
            int value = Integer.parseInt(edit.getText().toString().trim());
            if (value >= 0 && value <= 255) return value;
        } catch (NumberFormatException ignored) {
        }
        addLog(1, 0, name + " must be a number from 0 to 255");
        return -1;
    }

    public void showIconColourDialog() {
        int b = selectedIndex;
        int r = activeSlot;
        LinearLayout layout = column();
        EditText red = field(layout, "Red", buttonIconRed[b][r]);
        EditText green = field(layout, "Green", buttonIconGreen[b][r]);
        EditText blue = field(layout, "Blue", buttonIconBlue[b][r]);
        edit("Icon Colour", layout, 20, (dialog, which) -> {
            // All three fields are checked before any is stored, so one bad field leaves the whole
            // colour unchanged.
            int[] rgb = {component(red, "Red"), component(green, "Green"), component(blue, "Blue")};
            if (rgb[0] < 0 || rgb[1] < 0 || rgb[2] < 0) return;
            buttonIconRed[b][r] = rgb[0];
            buttonIconGreen[b][r] = rgb[1];
            buttonIconBlue[b][r] = rgb[2];
        });
    }

    public void showBackgroundColourDialog() {
        int r = activeSlot;
        // A remote that uses an image starts from 0x303040 instead of its image number.
        int colour = backgroundModes[r] == 0 ? backgroundValues[r] : 0x303040;
        LinearLayout layout = column();
        EditText red = field(layout, "Red", (colour >> 16) & 255);
        EditText green = field(layout, "Green", (colour >> 8) & 255);
        EditText blue = field(layout, "Blue", colour & 255);
        edit("Background Colour", layout, 21, (dialog, which) -> {
            int[] rgb = {component(red, "Red"), component(green, "Green"), component(blue, "Blue")};
            if (rgb[0] < 0 || rgb[1] < 0 || rgb[2] < 0) return;
            // Any image is freed before the mode changes, while backgroundModes still says image.
            // Example: 48, 48, 64 pack to 0x303040.
            clearSlotImages(r, false);
            backgroundModes[r] = 0;
            backgroundValues[r] = rgb[0] << 16 | rgb[1] << 8 | rgb[2];
            backgroundReloadRequested = true;
        });
    }

    /** A background image: a file of the app folder, a path or a URL, loaded by the file worker. */
    public void showBackgroundImageDialog() {
        int r = activeSlot;
        LinearLayout layout = column();
        EditText name = field(layout, "Image file, path or URL", backgroundModes[r] >= 2 ? backgroundImageNames[r] : "");
        edit("Background Image", layout, 22, (dialog, which) -> {
            // TextSaveListener code 0 writes the typed name into backgroundImageNames[r] first,
            // and the rest of this handler reads it from there.
            new TextSaveListener(name, r, 0).onClick(dialog, which);
            // An empty name leaves the background as it was.
            if (backgroundImageNames[r].isEmpty()) return;
            clearSlotImages(r, false);
            // A slash marks a path or a URL (mode 3); a bare name is a file of the app folder
            // (mode 2).
            backgroundModes[r] = backgroundImageNames[r].contains("/") ? 3 : 2;
            RemoteScriptParser.queueBackgroundImage(r);
            // The file worker is started only when none is running; a running one picks the new
            // entry from the queue.
            if (!fileWorkerRunning) startFileWorker();
        });
    }

    private RadioButton radio(RadioGroup group, String text, boolean checked) {
        RadioButton button = new RadioButton(this);
        button.setText(text);
        group.addView(button);
        // The button is checked after it joins the group, and the callers pass the current value
        // so at most one choice starts checked.
        button.setChecked(checked);
        return button;
    }

    private RadioGroup group(LinearLayout layout) {
        RadioGroup group = new RadioGroup(this);
        group.setOrientation(LinearLayout.HORIZONTAL);
        layout.addView(group);
        return group;
    }

    /** The code panel's controls after the protocol radios. */
    public void codeControl(int control) {
        // b and r are read once, so every dialog opened here edits the button selected at the time
        // of the click.
        int b = selectedIndex;
        int r = activeSlot;
        switch (control) {
            case 0:
                showFrequencyDialog(b, r);
                break;
            case 1:
            case 2:
            case 3:
                // Controls 1, 2 and 3 become value fields 0, 1 and 2: command, address and extra.
                showValueDialog(b, r, control - 1);
                break;
            case 4:
                showTimingDialog(b, r);
                break;
            case 5:
                showRepeatsDialog(b, r);
                break;
            case 6:
                showOrderDialog(b, r);
                break;
            case 7:
                showFieldDialog(b, r);
                break;
            case 8:
                // Shows the pattern layout only for a raw button (type 7) while it is hidden; any
                // other press hides it.
                showPatternLayout(!pasteViewAdded && buttonTransmitTypes[b][r] == 7);
                break;
            case 9:
                RemoteCodec.sendButton(r, b, false, true);
                break;
            default:
                autoSend = !autoSend;
                addLog(1, 1, autoSend ? "Auto send on" : "Auto send off");
                break;
        }
    }

    /** Carrier frequency: six presets in two rows, or a custom value. */
    public void showFrequencyDialog(int b, int r) {
        // The presets are split over two radio groups plus a third for Custom, and each group's
        // listener clears the others. Custom starts checked when the stored frequency matches no
        // preset, and only then is the number field editable.
        LinearLayout layout = column();
        int frequency = buttonFrequencies[b][r];
        RadioGroup low = group(layout);
        RadioButton f30 = radio(low, "30000", frequency == 30000);
        RadioButton f33 = radio(low, "33000", frequency == 33000);
        RadioButton f36 = radio(low, "36000", frequency == 36000);
        RadioGroup high = group(layout);
        RadioButton f38 = radio(high, "38000", frequency == 38000);
        RadioButton f40 = radio(high, "40000", frequency == 40000);
        RadioButton f56 = radio(high, "56000", frequency == 56000);
        RadioGroup own = group(layout);
        RadioButton custom = radio(own, "Custom", !(f30.isChecked() || f33.isChecked() || f36.isChecked()
                || f38.isChecked() || f40.isChecked() || f56.isChecked()));
        EditText value = field(layout, "Frequency (Hz)", frequency);
        value.setEnabled(custom.isChecked());
        low.setOnCheckedChangeListener(new FrequencyPresetListener(f30, high, own, value, f33, f36, 0));
        high.setOnCheckedChangeListener(new FrequencyPresetListener(f38, low, own, value, f40, f56, 1));
        own.setOnCheckedChangeListener(new RadioEnableListener(custom, low, high, value));
        // ButtonPropertyListener code 2 stores the frequency from the value field.
        edit("Frequency", layout, 23, new ButtonPropertyListener(this, value, b, r, 2));
    }

    /** Command (0), address (1) or extra (2) value with its bits, in decimal, hex or binary. */
    public void showValueDialog(int b, int r, int field) {
        int type = buttonTransmitTypes[b][r];
        // The field index picks the matching bits and value tables, so one dialog serves command,
        // address and extra.
        int[][][] bits = {buttonCommandBits, buttonAddressBits, buttonExtraBits};
        long[][][] values = {buttonCommandValues, buttonAddressValues, buttonExtraValues};
        // bitCount must be set before describeBits builds the label below, which prints it.
        bitCount = bits[field][b][r];
        editValue = values[field][b][r];
        LinearLayout layout = column();
        TextView label = new TextView(this);
        label.setText(describeBits(type, field));
        layout.addView(label);
        RadioGroup base = group(layout);
        RadioButton decimal = radio(base, "Decimal", numberBase == 10);
        RadioButton hex = radio(base, "Hex", numberBase == 16);
        RadioButton binary = radio(base, "Binary", numberBase == 2);
        EditText bitsEdit = field(layout, "Bits", bitCount);
        // The bit count is editable only for custom codes, for the SIRC extra field and for RC6
        // with a non-zero field.
        bitsEdit.setEnabled(type == 1 || (type == 4 && field == 2) || (type == 6 && buttonFields[b][r] != 0));
        EditText value = field(layout, "Value", RemoteCodec.formatValue(bitCount, editValue));
        value.setOnFocusChangeListener(new BitsFocusListener(this, type, field, b, r, bitsEdit, label));
        base.setOnCheckedChangeListener(new ProtocolRadioListener(this, type, field, b, r, bitsEdit, label, value, decimal, hex, binary));
        String[] titles = {"Command", "Address", "Extra"};
        edit(titles[field], layout, 24, new BitsConfirmListener(this, decimal, hex, binary, type, field, b, r, bitsEdit, value));
    }

    /** Start, one, zero and trail timings of a custom code, each with its on/off choice. */
    public void showTimingDialog(int b, int r) {
        LinearLayout layout = column();
        RadioButton[] on = new RadioButton[4];
        RadioButton[] off = new RadioButton[4];
        // The four timing parts are in the order start, trail, zero, one, and each uses two timing
        // tables: its high time at 2n and its low time at 2n + 1.
        boolean[][][] enabled = {buttonStartEnabled, buttonTrailEnabled, buttonZeroEnabled, buttonOneEnabled};
        String[] names = {"Start", "Trail", "Zero", "One"};
        EditText[] edits = new EditText[8];
        int[][][] timings = {buttonStartHigh, buttonStartLow, buttonTrailHigh, buttonTrailLow, buttonZeroHigh, buttonZeroLow,
            buttonOneHigh, buttonOneLow};
        for (int n = 0; n < 4; n++) {
            RadioGroup group = group(layout);
            on[n] = radio(group, names[n] + " on", enabled[n][b][r]);
            off[n] = radio(group, "off", !enabled[n][b][r]);
            // Example: n = 2 is zero, with its high time in edits[4] and its low time in edits[5].
            edits[2 * n] = field(layout, names[n] + " high (µs)", timings[2 * n][b][r]);
            edits[2 * n + 1] = field(layout, names[n] + " low (µs)", timings[2 * n + 1][b][r]);
        }
        edit("Timings", layout, 25, new TimingDialogListener(on[0], b, r, off[0], on[1], off[1], on[2], off[2], on[3], off[3],
                edits[0], edits[1], edits[2], edits[3], edits[4], edits[5], edits[6], edits[7]));
    }

    /** Repeats 1 to 10, the repeat method and the interval. */
    public void showRepeatsDialog(int b, int r) {
        LinearLayout layout = column();
        // Example: a stored 259 checks "3 times" and the repeat method.
        int repeats = buttonRepeats[b][r] & 255;
        RadioGroup count = group(layout);
        count.setOrientation(LinearLayout.VERTICAL);
        RadioButton[] counts = new RadioButton[10];
        // A repeat count outside 1 to 10 leaves no count checked.
        for (int n = 0; n < 10; n++) counts[n] = radio(count, (n + 1) + (n == 0 ? " time" : " times"), repeats == n + 1);
        // each choice of a pair has a group of its own, and checking one clears the other
        RadioGroup wholeGroup = group(layout);
        RadioButton whole = radio(wholeGroup, "Whole frames", buttonRepeats[b][r] < 256);
        RadioGroup methodGroup = group(layout);
        RadioButton repeatCode = radio(methodGroup, "Repeat method", buttonRepeats[b][r] >= 256);
        wholeGroup.setOnCheckedChangeListener(new RadioClearListener(whole, methodGroup, 0));
        methodGroup.setOnCheckedChangeListener(new RadioClearListener(repeatCode, wholeGroup, 1));
        RadioGroup noneGroup = group(layout);
        RadioButton none = radio(noneGroup, "No interval", buttonRepeatIntervals[b][r] == 0);
        RadioGroup setGroup = group(layout);
        RadioButton set = radio(setGroup, "Interval", buttonRepeatIntervals[b][r] != 0);
        noneGroup.setOnCheckedChangeListener(new RadioClearListener(none, setGroup, 2));
        setGroup.setOnCheckedChangeListener(new RadioClearListener(set, noneGroup, 3));
        // Example: a stored 40000 shows as 40.0.
        EditText value = field(layout, "Interval (ms)", buttonRepeatIntervals[b][r] / 1000.0f);
        edit("Repeats", layout, 26, new RadioConfigListener(counts[0], b, r, counts[1], counts[2], counts[3], counts[4], counts[5],
                counts[6], counts[7], counts[8], counts[9], whole, repeatCode, none, set, value));
    }

    /** The order of the fields of a custom code. */
    public void showOrderDialog(int b, int r) {
        LinearLayout layout = column();
        RadioGroup group = new RadioGroup(this);
        layout.addView(group);
        String[] orders = {"Command", "Command, address", "Address, command", "Address, ~address, command, ~command",
            "Command, ~command, address, ~address", "Address, command, ~command", "Command, ~command, address",
            "Address, ~address, command", "Command, address, ~address", "Address, command, ~address, ~command",
            "Command, address, ~command, ~address"};
        RadioButton[] options = new RadioButton[10];
        // Order 0, command alone, is not offered; options[n] stands for order n + 1, so a stored 0
        // leaves nothing checked.
        for (int n = 0; n < 10; n++) options[n] = radio(group, orders[n + 1], buttonOrders[b][r] == n + 1);
        edit("Bit Order", layout, 27, new PaletteChoiceListener(options[0], b, r, options[1], options[2], options[3], options[4],
                options[5], options[6], options[7], options[8], options[9]));
    }

    /** The RC6 field, 0 to 7. */
    public void showFieldDialog(int b, int r) {
        LinearLayout layout = column();
        RadioGroup group = new RadioGroup(this);
        layout.addView(group);
        RadioButton[] fields = new RadioButton[8];
        for (int n = 0; n < 8; n++) fields[n] = radio(group, "Field " + n, buttonFields[b][r] == n);
        // TextDialogListener code 1 reads which of the eight radios is checked.
        edit("RC6 Field", layout, 28, new TextDialogListener(fields[0], b, r, fields[1], fields[2], fields[3], fields[4], fields[5],
                fields[6], fields[7], 1));
    }

    /** Shows or hides the raw pattern layout over the panel. */
    public void showPatternLayout(boolean show) {
        // The layout is built once, the first time it is needed, and later shows only add and
        // remove that same view; hasPaste marks that it exists.
        if (show && !pasteViewAdded) {
            if (!hasPaste) createHiddenLayout();
            rootLayout.addView(hiddenLayout);
            pasteViewAdded = true;
            showKeyPairLabels(selectedIndex, activeSlot);
            followClipboard(null);
        } else if (!show && hasPaste && pasteViewAdded) {
            rootLayout.removeView(hiddenLayout);
            pasteViewAdded = false;
        }
    }

    /** The Paste buttons that the app built; each is enabled only while the clipboard holds text. */
    private final java.util.Set<View> pasteButtons = java.util.Collections.newSetFromMap(new java.util.WeakHashMap<>());

    /** Sets clipboardHasText from the clipboard and each Paste button, with paste when it is new, by it. */
    public void followClipboard(View paste) {
        if (paste != null) pasteButtons.add(paste);
        // Only a primary clip of plain text counts; the description is read only after
        // hasPrimaryClip confirms there is a clip.
        clipboardHasText = clipboard.hasPrimaryClip()
                && clipboard.getPrimaryClipDescription().hasMimeType(ClipDescription.MIMETYPE_TEXT_PLAIN);
        for (View button : pasteButtons) button.setEnabled(clipboardHasText);
    }

    /** Keeps the raw pattern layout to the code panel of a raw button, with that button's pattern. */
    public void updatePatternLayout() {
        int b = selectedIndex;
        // The b checks come before the array read, so selectedIndex -1 or a stale index hides the
        // layout.
        showPatternLayout(mode == 1 && editMode == 7 && b >= 0 && b < frameCellCounts[activeSlot] && buttonTransmitTypes[b][activeSlot] == 7);
        if (pasteViewAdded) showKeyPairLabels(b, activeSlot);
    }

    /**
     * Null until createHiddenLayout runs.
     */
    private EditText patternEdit;

    /** The raw pattern layout: the pattern, Paste from the clipboard and Set. */
    public void createHiddenLayout() {
        hiddenLayout = new LinearLayout(this);
        hiddenLayout.setOrientation(LinearLayout.HORIZONTAL);
        hiddenLayout.setBackgroundColor(Color.rgb(60, 60, 70));
        patternEdit = new EditText(this);
        patternEdit.setHint("µs, mark first: 9000,4500,560");
        hiddenLayout.addView(patternEdit, new LinearLayout.LayoutParams(0, FrameLayout.LayoutParams.WRAP_CONTENT, 1));
        // The Paste button is registered with followClipboard, so it is enabled only while the
        // clipboard holds text.
        followClipboard(menuButton(hiddenLayout, "Paste", new PasteClickListener(2, patternEdit, this)));
        // The lambda reads selectedIndex and activeSlot when Set is clicked, not when the layout
        // was built, so it always stores to the button selected at that moment.
        menuButton(hiddenLayout, "Set", v -> new ButtonPropertyListener(this, patternEdit, selectedIndex, activeSlot, 1)
                .onClick(null, 0));
        // one menu bar high, just above the panel, so every control of the panel stays reachable
        hiddenLayout.setLayoutParams(new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT,
                (int) RemoteCodec.menuHeight, Gravity.TOP));
        // Shifted to one bar height above panelTop.
        hiddenLayout.setTranslationY(RemoteCodec.panelTop - RemoteCodec.menuHeight);
        hasPaste = true;
    }

    /** The files menu of the list: import, save, delete all and the message log. */
    public void showDiskMenu() {
        LinearLayout layout = new LinearLayout(this);
        layout.setOrientation(LinearLayout.VERTICAL);
        AlertDialog.Builder builder = new AlertDialog.Builder(this).setTitle("Files").setView(layout);
        DialogHelper.withNegativeButton(this, 1, builder, "Close");
        // The dialog is shown before the buttons are added because chain needs the dialog to
        // close; the buttons go into its layout afterwards.
        final AlertDialog dialog = showDialog(builder);
        menuButton(layout, "Paste Remote Text", chain(dialog, new MenuClickListener(this, 0)));
        menuButton(layout, "Load Remotes From URL", chain(dialog, v -> showUrlDialog()));
        menuButton(layout, "Open Remote File", chain(dialog, v -> showOpenDialog()));
        // Both save items are greyed out when there is no remote to save.
        menuButton(layout, "Save All Remotes", chain(dialog, v -> showSaveDialog(true))).setEnabled(remoteCount > 0);
        menuButton(layout, "Save Selected Remote", chain(dialog, v -> showSaveDialog(false))).setEnabled(remoteCount > 0);
        menuButton(layout, "Delete All Remotes", chain(dialog, new MenuClickListener(this, 2))).setEnabled(creatorMode);
        menuButton(layout, "Message Log", chain(dialog, new MenuClickListener(this, 1)));
    }

    /** Closes the menu dialog, then does the menu item's job. */
    private static View.OnClickListener chain(final AlertDialog dialog, final View.OnClickListener listener) {
        return v -> {
            dialog.dismiss();
            listener.onClick(v);
        };
    }

    /** Import by URL, with the recent URLs to pick from. */
    public void showUrlDialog() {
        LinearLayout layout = new LinearLayout(this);
        layout.setOrientation(LinearLayout.VERTICAL);
        EditText urlEdit = new EditText(this);
        urlEdit.setHint("https://");
        urlEdit.setSingleLine();
        layout.addView(urlEdit);
        followClipboard(menuButton(layout, "Paste", new PasteClickListener(1, urlEdit, this)));
        ListView recent = new ListView(this);
        // A copy of only the gestureCount entries in use, so the list shows no empty rows.
        String[] urls = new String[gestureCount];
        System.arraycopy(patternHistory, 0, urls, 0, gestureCount);
        recent.setAdapter(new ArrayAdapter<>(this, android.R.layout.simple_list_item_1, urls));
        recent.setOnItemClickListener(new RecentItemClickListener(urlEdit));
        // Clear History gets an empty adapter to put on the list in place of the old one.
        menuButton(layout, "Clear History", new ClearHistoryListener(recent,
                new ArrayAdapter<>(this, android.R.layout.simple_list_item_1, new String[0]), urlEdit));
        layout.addView(recent);
        AlertDialog.Builder builder = new AlertDialog.Builder(this).setTitle("Load Remotes From URL").setView(layout);
        DialogHelper.withNegativeButton(this, 2, builder, "Cancel").setPositiveButton("Load", new AddRemoteListener(1, urlEdit, this));
        showDialog(builder);
    }

    /** The script files of the app folder. */
    public static String[] listAppFiles() {
        String[] names = appDirectory.list();
        // list() returns null when the folder is missing or cannot be read, and the dialogs then
        // show an empty list.
        if (names == null) names = new String[0];
        // Sorted by String order, so upper-case names come before lower-case ones.
        java.util.Arrays.sort(names);
        return names;
    }

    /** Opens a script file of the app folder. */
    public void showOpenDialog() {
        String[] names = listAppFiles();
        LinearLayout layout = new LinearLayout(this);
        layout.setOrientation(LinearLayout.VERTICAL);
        TextView chosen = new TextView(this);
        chosen.setPadding(20, 20, 20, 20);
        layout.addView(chosen);
        ListView files = new ListView(this);
        files.setAdapter(new ArrayAdapter<>(this, android.R.layout.simple_list_item_1, names));
        // Both listeners share the same sorted names array, so a row's position maps to the same
        // file name.
        files.setOnItemClickListener(new ItemSelectListener(names.length, 0, chosen, names));
        layout.addView(files);
        AlertDialog.Builder builder = new AlertDialog.Builder(this).setTitle("Open Remote File").setView(layout);
        DialogHelper.withNegativeButton(this, 3, builder, "Cancel")
                .setPositiveButton("Open", new FileSelectListener(names.length, 0, chosen, this, names));
        showDialog(builder);
    }

    /** Saves all remotes, or the selected one, to a script file of the app folder. */
    public void showSaveDialog(boolean all) {
        // Set here so that whichever listener finishes the save knows whether to write all remotes
        // or one.
        saveAll = all;
        String[] names = listAppFiles();
        LinearLayout layout = new LinearLayout(this);
        layout.setOrientation(LinearLayout.VERTICAL);
        EditText nameEdit = new EditText(this);
        nameEdit.setSingleLine();
        // Saving one remote suggests the remote's name plus .txt.
        nameEdit.setText(all ? "remotes.txt" : frameNames[activeSlot] + ".txt");
        layout.addView(nameEdit);
        ListView files = new ListView(this);
        files.setAdapter(new ArrayAdapter<>(this, android.R.layout.simple_list_item_1, names));
        files.setOnItemClickListener(new ItemTextListener(names.length, 0, nameEdit, names));
        layout.addView(files);
        AlertDialog.Builder builder = new AlertDialog.Builder(this).setTitle(all ? "Save All Remotes" : "Save Selected Remote")
                .setView(layout);
        DialogHelper.withNegativeButton(this, 4, builder, "Cancel")
                .setPositiveButton("Save", new NameConfirmListener(names.length, 0, nameEdit, this, names));
        showDialog(builder);
    }

    /** The value dialog's label: the field and its bits for the protocol kind. */
    public String describeBits(int kind, int subKind) {
        String[] fields = {"Command", "Address", "Extra"};
        // Example: a kind of 9 is clamped to 7, and a negative kind to 0.
        return fields[subKind] + " of a " + RemoteCodec.TYPES[Math.max(0, Math.min(7, kind))] + " code: " + bitCount + " bits";
    }

    /**
     * Reads a value typed in numberBase into activity.editValue; with store, it goes to the
     * button's command (0), address (1) or extra (2) value. A value that is no number or does not
     * fit in bitCount bits is logged and changes nothing.
     */
    public static void parseValue(MainActivity activity, String text, int button, int remote, int field, boolean store) {
        String digits = text.trim().toLowerCase();
        // In hex a leading 0x is accepted, so "0xFF" and "ff" both give 255.
        if (numberBase == 16 && digits.startsWith("0x")) digits = digits.substring(2);
        long value;
        try {
            value = Long.parseLong(digits, numberBase);
        } catch (NumberFormatException e) {
            addLog(1, 0, "Could not convert \"" + text + "\" to a number!");
            return;
        }
        // Example: with 8 bits, 255 >> 8 is 0 and passes, while 256 >> 8 is 1 and is refused; "-1"
        // parses but is refused as negative. From 63 bits up the shift test is skipped, because
        // Java takes long shift counts modulo 64.
        if (value < 0 || (activity.bitCount < 63 && value >> activity.bitCount != 0)) {
            addLog(1, 0, "Value does not fit in " + activity.bitCount + " bits!");
            return;
        }
        activity.editValue = value;
        if (!store) return;
        if (field == 0) buttonCommandValues[button][remote] = value;
        else if (field == 1) buttonAddressValues[button][remote] = value;
        else buttonExtraValues[button][remote] = value;
    }

    /**
     * Checks the pattern in clipboardText as a script's transmit_raw does and leaves it there in
     * its plain form; a bad pattern is logged and the button's pattern is kept.
     */
    public static void applyPattern(int button, int remote) {
        // Slot 200 serves as a scratch remote with one button, so the parser builds the line
        // without touching real remotes.
        frameCellCounts[200] = 1;
        buttonCreated = true;
        int code = RemoteCodec.buildLine("transmit_raw(" + buttonFrequencies[button][remote] + ",\""
                + clipboardText.replace("\"", "") + "\")");
        buttonCreated = false;
        if (code == 0) {
            // On success the parser's normalised pattern and frequency are read back from button 0
            // of the scratch slot.
            clipboardText = buttonRawPatterns[0][200];
            buttonFrequencies[button][remote] = buttonFrequencies[0][200];
        } else {
            RemoteScriptParser.showParseError(code, -1, clipboardText);
            // On failure the error is shown and clipboardText falls back to the button's stored
            // pattern.
            clipboardText = buttonRawPatterns[button][remote];
        }
    }

    /** Saves the image just loaded by the file worker as the copy of its image number; true when it failed. */
    public static boolean saveBackgroundImages(MainActivity activity) {
        // The file name comes from FileNames for the queued image number with the prefix "image",
        // in the private files directory.
        File file = new File(dataFile, FileNames.fileNameFor(imageQueueSlots[imageQueueNext], new StringBuilder("image")));
        try (FileOutputStream out = new FileOutputStream(file)) {
            // compress returns false when it fails, so the negation gives true for failure; PNG is
            // lossless, so the quality of 100 has no effect.
            return !RemoteCodec.queuedImage.compress(Bitmap.CompressFormat.PNG, 100, out);
        } catch (IOException e) {
            addLog(1, 3, " ERROR: Could not save remote background image ");
            return true;
        }
    }

    /** Frees the image slot that remote slot's background holds, unless keep. */
    public static void clearSlotImages(int slot, boolean keep) {
        int image = backgroundValues[slot];
        // Only image modes with an image number from 1 to 200 hold a slot; keep skips the whole
        // release.
        if (keep || backgroundModes[slot] < 2 || image <= 0 || image > 200) return;
        // Example: if remotes 3 and 7 both use image 5, clearing remote 3 returns here and keeps
        // image 5 for remote 7.
        for (int other = 0; other < remoteCount; other++) {
            if (other != slot && backgroundModes[other] >= 2 && backgroundValues[other] == image) return;
        }
        imageSlotUsed[image] = false;
        imageLoaded[image] = false;
        // The result of delete is not checked. backgroundValues becomes 0 only when the image was
        // freed.
        new File(dataFile, FileNames.fileNameFor(image, new StringBuilder("image"))).delete();
        backgroundValues[slot] = 0;
    }

    public static void setButtonPressed(int button, boolean pressed) {
        if (button >= 0 && button < 100) buttonPressed[button] = pressed;
    }

    /** Compares two decimal digit strings as numbers. */
    public static boolean isNumberAtLeast(String digits, String limit) {
        // Leading zeros are dropped so that lengths can be compared; limit is expected to have
        // none.
        digits = digits.replaceFirst("^0+", "");
        // Example: "00123" against "99" becomes "123", which is longer, so true; "0" becomes empty
        // and counts as below any non-empty limit.
        if (digits.length() != limit.length()) return digits.length() > limit.length();
        // At equal length, digit strings compare the same way as their numbers.
        return digits.compareTo(limit) >= 0;
    }

    /** A hex word as a number, or -1 when it is not hex. */
    public static long parseHexToLong(String text) {
        try {
            // A value past Long.MAX_VALUE, such as sixteen f digits, throws and gives -1 too; a
            // leading minus sign is accepted by Long.parseLong.
            return Long.parseLong(text.trim(), 16);
        } catch (NumberFormatException e) {
            return -1;
        }
    }
}

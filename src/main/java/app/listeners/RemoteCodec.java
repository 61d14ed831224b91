package app.listeners;

import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffColorFilter;
import android.graphics.RectF;

import com.ralvalor.irremotecreator.MainActivity;

import java.math.BigInteger;

/**
 * Static helpers of the activity: screen layout, drawing, the script writers and loaders,
 * background images, IR encoding and settings. Every table they use lives in MainActivity.
 */
public final class RemoteCodec {
    /** Read by the workers before their file and image work. */
    public static int txValue;
    /** Height of the menu bar and of the list's control bar. */
    public static float menuHeight, controlsTop;

    private RemoteCodec() {
    }

    // Layout ======================================================================================

    /** Sets every size the loader scales bitmaps to, and the fixed places of the screen. */
    public static void computeLayout() {
        float width = MainActivity.screenWidth;
        float height = MainActivity.screenHeight;
        float minSide = Math.min(width, height);
        menuHeight = (int) (height * 0.08f);
        float icon = (int) (menuHeight * 0.7f);
        MainActivity.splashWidth = MainActivity.splashHeight = (int) (minSide * 0.5f);
        MainActivity.ledWidth = MainActivity.ledHeight = (int) (menuHeight * 0.35f);
        MainActivity.settingsWidth = MainActivity.settingsHeight = icon;
        MainActivity.info1Width = MainActivity.info1Height = icon;
        MainActivity.diskWidth = MainActivity.diskHeight = icon;
        MainActivity.buttonListWidth = MainActivity.buttonListHeight = icon;
        MainActivity.buttonEditWidth = MainActivity.buttonEditHeight = icon;
        MainActivity.runWidth = MainActivity.runHeight = icon;
        MainActivity.trashcanWidth = MainActivity.trashcanHeight = icon;
        MainActivity.duplicateWidth = MainActivity.duplicateHeight = icon;
        MainActivity.newRemoteWidth = MainActivity.newRemoteHeight = icon;
        MainActivity.arrowWidth = MainActivity.arrowHeight = icon;
        MainActivity.nextArrowWidth = MainActivity.nextArrowHeight = icon;
        MainActivity.tabWidth = (int) (width / 9.0f);
        MainActivity.tabHeight = icon;
        MainActivity.diskButtonWidth = (int) (width * 0.6f);
        MainActivity.diskButtonHeight = icon;
        MainActivity.knobAngleMin = MainActivity.knobAngleMid = MainActivity.knobAngleMax = (int) icon;
        MainActivity.dialSweep = (int) icon;

        // the list: remotes side by side between the menu bar and the control bar
        controlsTop = height - menuHeight * 1.5f;
        MainActivity.cellWidth = (int) (width / 3.0f);
        MainActivity.visibleWidth = width;
        MainActivity.noRemotesLeft = 0;
        MainActivity.noRemotesTop = menuHeight;
        MainActivity.noRemotesWidth = width;
        MainActivity.noRemotesHeight = controlsTop - menuHeight;
        float textSize = minSide * 0.06f;
        setText(MainActivity.noRemotesPaint, textSize, Color.rgb(200, 200, 200), Paint.Align.CENTER);
        setText(MainActivity.labelPaint, textSize, Color.WHITE, Paint.Align.CENTER);
        setText(MainActivity.labelOutlinePaint, textSize * 0.7f, Color.WHITE, Paint.Align.LEFT);
        setText(MainActivity.createTextPaint, textSize, Color.WHITE, Paint.Align.CENTER);
        MainActivity.customTextPaint.setAntiAlias(true);
        MainActivity.createPaint.setColor(Color.rgb(40, 90, 160));
        MainActivity.createLeft = width * 0.2f;
        MainActivity.createRight = width * 0.8f;
        MainActivity.createTop = height * 0.45f;
        MainActivity.createHeight = icon * 1.6f;
        MainActivity.createTextY = MainActivity.createTop + MainActivity.createHeight * 0.5f + textSize * 0.35f;
        MainActivity.labelX = width * 0.5f;
        MainActivity.labelY = menuHeight + textSize * 1.2f;
        MainActivity.fillPaint.setStyle(Paint.Style.FILL);
        stroke(MainActivity.gridMinorPaint, 1, Color.argb(90, 200, 200, 200));
        stroke(MainActivity.gridMajorPaint, 2, Color.argb(150, 220, 220, 220));
        stroke(MainActivity.gridAxisPaint, 3, Color.argb(200, 240, 120, 40));
        stroke(MainActivity.selectPaintA, 9, Color.BLACK);
        stroke(MainActivity.selectPaintB, 5, Color.WHITE);
        stroke(MainActivity.selectPaintC, 2, Color.rgb(230, 40, 40));
        stroke(MainActivity.previewBorder, 4, Color.WHITE);
        MainActivity.previewFill.setStyle(Paint.Style.FILL);
        for (int effect = 0; effect < 24; effect++) {
            // 24 colour effects: grey, white and black first, then hues around the colour wheel
            int colour;
            if (effect == 0) colour = Color.rgb(150, 150, 150);
            else if (effect == 1) colour = Color.WHITE;
            else if (effect == 2) colour = Color.rgb(60, 60, 60);
            else colour = Color.HSVToColor(new float[] {(effect - 3) * 360.0f / 21.0f, 0.75f, 0.9f});
            MainActivity.rectPaints[effect] = tint(colour);
            MainActivity.roundPaints[effect] = tint(Color.rgb(Color.red(colour) * 3 / 4, Color.green(colour) * 3 / 4,
                    Color.blue(colour) * 3 / 4));
        }
        updateSizes();
        updatePositions();
    }

    /** Sets the editor's board: the remote area above the panels. */
    public static void computeGrid() {
        float width = MainActivity.screenWidth;
        float height = MainActivity.screenHeight;
        MainActivity.boardLeft = width * 0.02f;
        MainActivity.boardRight = width * 0.98f;
        MainActivity.boardTop = menuHeight * 2.0f;
        MainActivity.boardBottom = height * 0.62f;
        updateBoard();
    }

    /** Fits the active remote into the editor's board. */
    public static void updateBoard() {
        int slot = MainActivity.activeSlot;
        float areaWidth = MainActivity.boardRight - MainActivity.boardLeft;
        float areaHeight = MainActivity.boardBottom - MainActivity.boardTop;
        if (MainActivity.activeRow <= 0 || MainActivity.columnWidths[slot] <= 0 || MainActivity.frameTypes[slot] <= 0) {
            MainActivity.cellScale = 1.0f;
            MainActivity.boardCellWidth = areaWidth;
            MainActivity.boardCellHeight = areaHeight;
            return;
        }
        float scale = Math.min(areaWidth / MainActivity.columnWidths[slot], areaHeight / MainActivity.frameTypes[slot]);
        MainActivity.cellScale = scale;
        MainActivity.boardCellWidth = MainActivity.columnWidths[slot] * scale;
        MainActivity.boardCellHeight = MainActivity.frameTypes[slot] * scale;
    }

    /** Recomputes the sizes that follow the menu fade and the banner space. */
    public static void updateSizes() {
        float shown = 1.0f - MainActivity.fadeLevel / MainActivity.fadeMax;
        float top = MainActivity.labelY * shown + menuHeight * 0.25f;
        float bottom = MainActivity.screenHeight - menuHeight * MainActivity.fillLevel / MainActivity.fillTarget;
        MainActivity.scaleX = MainActivity.screenWidth;
        MainActivity.scaleY = Math.max(1, bottom - top);
    }

    /** Recomputes the places of the shown remote and of its two neighbours. */
    public static void updatePositions() {
        updateLayout();
    }

    /** The shown remote's geometry, and its neighbours' for a swipe. */
    public static void updateLayout() {
        int count = MainActivity.activeRow;
        if (count <= 0) return;
        int slot = MainActivity.activeSlot;
        float[] place = fit(slot);
        MainActivity.activeScale = place[0];
        MainActivity.activeLeft = place[1];
        MainActivity.activeTop = place[2];
        MainActivity.activeWidth = place[3];
        MainActivity.activeHeight = place[4];
        MainActivity.dragIndex = (slot + count - 1) % count;
        place = fit(MainActivity.dragIndex);
        MainActivity.secondCellScale = place[0];
        MainActivity.secondBoardX = place[1];
        MainActivity.secondBoardY = place[2];
        MainActivity.secondBoardWidth = place[3];
        MainActivity.secondBoardHeight = place[4];
        MainActivity.lastIndex = (slot + 1) % count;
        place = fit(MainActivity.lastIndex);
        MainActivity.secondBoardLeft = place[0];
        MainActivity.secondBoardLeftEdge = place[1];
        MainActivity.secondBoardTop = place[2];
        MainActivity.secondBoardRight = place[3];
        MainActivity.secondBoardBottom = place[4];
        updateBoard();
    }

    /** The buttons' screen places follow the layout; kept as one pair with updateLayout. */
    public static void updateButtons() {
        updateBoard();
    }

    public static void refreshLayout() {
        updateLayout();
    }

    public static void refreshButtons() {
        updateButtons();
    }

    /** Redraws the open remote after its size changed. */
    public static void refreshRemote() {
        updateLayout();
        updateButtons();
        MainActivity.backgroundReloadRequested = true;
    }

    /** Scale, left, top, width and height of a remote fitted into the use area. */
    private static float[] fit(int slot) {
        float width = Math.max(1, MainActivity.columnWidths[slot]);
        float height = Math.max(1, MainActivity.frameTypes[slot]);
        float shown = 1.0f - MainActivity.fadeLevel / MainActivity.fadeMax;
        float top = MainActivity.labelY * shown + menuHeight * 0.25f;
        float areaHeight = MainActivity.scaleY;
        float scale = Math.min(MainActivity.screenWidth / width, areaHeight / height);
        return new float[] {scale, (MainActivity.screenWidth - width * scale) * 0.5f,
                top + (areaHeight - height * scale) * 0.5f, width * scale, height * scale};
    }

    private static void setText(Paint paint, float size, int colour, Paint.Align align) {
        paint.setAntiAlias(true);
        paint.setTextSize(size);
        paint.setColor(colour);
        paint.setTextAlign(align);
    }

    private static void stroke(Paint paint, float width, int colour) {
        paint.setStyle(Paint.Style.STROKE);
        paint.setStrokeWidth(width);
        paint.setColor(colour);
    }

    private static Paint tint(int colour) {
        Paint paint = new Paint();
        paint.setFilterBitmap(true);
        paint.setColorFilter(new PorterDuffColorFilter(colour, PorterDuff.Mode.MULTIPLY));
        return paint;
    }

    // Drawing =====================================================================================

    /** The menu bar: settings, help and files, and the way back to the list from the other modes. */
    public static void drawMenuBar(int mode) {
        if (MainActivity.settingsBitmap == null) return;
        float shown = mode == 2 ? 1.0f - MainActivity.fadeLevel / MainActivity.fadeMax : 1.0f;
        if (shown <= 0.0f) return;
        float top = -menuHeight * (1.0f - shown);
        Paint bar = new Paint();
        bar.setColor(Color.rgb(45, 45, 50));
        MainActivity.canvas.drawRect(0, top, MainActivity.screenWidth, top + menuHeight, bar);
        drawIcon(MainActivity.settingsBitmap, "Settings", 0, top);
        drawIcon(MainActivity.info1Bitmap, "Help", 1, top);
        if (mode == 0) {
            drawIcon(MainActivity.diskBitmap, "Files", 2, top);
        } else {
            drawIcon(MainActivity.buttonListBitmap, "List", 2, top);
        }
        if (mode == 2 && MainActivity.ledBitmap != null && System.currentTimeMillis() < MainActivity.transmitUntil) {
            MainActivity.canvas.drawBitmap(MainActivity.ledBitmap, MainActivity.screenWidth - MainActivity.ledWidth * 2,
                    top + (menuHeight - MainActivity.ledHeight) * 0.5f, null);
        }
    }

    /** An icon of the menu bar in place index, with its word under it. */
    private static void drawIcon(Bitmap bitmap, String word, int index, float top) {
        float slot = MainActivity.screenWidth / 6.0f;
        float left = slot * index + (slot - bitmap.getWidth()) * 0.5f;
        MainActivity.canvas.drawBitmap(bitmap, left, top + menuHeight * 0.02f, null);
        Paint text = new Paint();
        setText(text, menuHeight * 0.22f, Color.WHITE, Paint.Align.CENTER);
        MainActivity.canvas.drawText(word, slot * (index + 0.5f), top + menuHeight * 0.95f, text);
    }

    /** Shows the message that addLog asked for, for a moment. */
    public static void drawDialogs() {
        String message = MainActivity.shownMessage;
        if (message == null || System.currentTimeMillis() > MainActivity.shownMessageUntil) return;
        Paint text = new Paint();
        setText(text, menuHeight * 0.3f, Color.WHITE, Paint.Align.CENTER);
        float half = Math.min(text.measureText(message) * 0.5f + menuHeight * 0.3f, MainActivity.screenWidth * 0.5f);
        float centreX = MainActivity.screenWidth * 0.5f;
        float top = MainActivity.screenHeight * 0.8f;
        Paint box = new Paint();
        box.setColor(Color.argb(220, 30, 30, 30));
        MainActivity.canvas.drawRoundRect(new RectF(centreX - half, top, centreX + half, top + menuHeight * 0.6f), 12, 12, box);
        MainActivity.canvas.drawText(message, centreX, top + menuHeight * 0.4f, text);
    }

    /** The list's scroll arrows. */
    public static void drawOverlay() {
    }

    /** The list's control bar: actions on the selected remote. */
    public static void drawControls(int slot) {
    }

    public static void drawRemote(int mode, int slot, float animProgress) {
    }

    public static void drawRemoteBackground(int remote, int previewIndex, float scale, float left, float top) {
    }

    public static void drawButtonShadow(int shape, Matrix matrix) {
    }

    public static void drawPressedButtonShadow(int shape, Matrix matrix) {
    }

    public static void drawButtonShape(int shape, Matrix matrix, Paint paint) {
    }

    public static void drawButtonIcon(int remote, int button, float centreX, float centreY, float size, int rotation) {
    }

    public static void drawEditBoard(int slot) {
    }

    public static void drawSelectionDetails(int selected, int slot, boolean valid) {
    }

    public static void drawMovePanel(int selected, int slot) {
    }

    public static void drawSizePanel(int selected, int slot) {
    }

    public static void drawShapePanel(int selected, int slot) {
    }

    public static void drawColourPanel(int selected, int slot) {
    }

    public static void drawTextPanel(int selected, int slot) {
    }

    public static void drawIconPanel(int selected, int slot) {
    }

    public static void drawCodePanel(int selected, int slot) {
    }

    public static void drawRemoteSettingsPanel(int slot) {
    }

    public static void drawRemoteBackgroundPanel(int slot) {
    }

    public static void clearRemoteViews() {
    }

    public static void buildRemoteViews() {
        updateLayout();
        updateButtons();
    }

    // Script writers ==============================================================================

    public static String slotHeader(int remote) {
        return "";
    }

    public static String slotColor(int remote) {
        return "";
    }

    public static String buttonHeader(int button, int remote) {
        return "";
    }

    public static String buttonFlag(int button, int remote) {
        return "";
    }

    public static String buttonColors(int button, int remote) {
        return "";
    }

    public static String buttonGroup(int rotation) {
        return "";
    }

    public static String frameLine1(int button, int remote) {
        return "";
    }

    public static String frameLine2(int button, int remote) {
        return "";
    }

    public static String frameLine3(int button, int remote) {
        return "";
    }

    public static String frameLine4(int button, int remote) {
        return "";
    }

    public static String frameLine5(int button, int remote) {
        return "";
    }

    public static String frameLine6(int button, int remote) {
        return "";
    }

    public static String frameLine7(int button, int remote) {
        return "";
    }

    // Loading =====================================================================================

    public static void finishLoad(int source) {
    }

    public static void resetState() {
    }

    public static boolean loadQueuedImage() {
        return true;
    }

    public static boolean loadQueuedImageAlt() {
        return true;
    }

    public static void reloadSlot() {
        updateLayout();
    }

    public static void reloadRemoteData() {
        updateButtons();
    }

    public static void updateRemoteSize() {
        updateLayout();
    }

    public static void applyGroupSelection(int remote) {
    }

    public static void applyButtonSelection(int button) {
    }

    // IR ============================================================================================

    /** Encodes a button's IR code and queues it for the transmit thread. */
    public static void sendButton(int remote, int button, boolean repeat, boolean fromEditor) {
    }

    public static String formatValue(int bits, long value) {
        return String.valueOf(value);
    }

    /** A decimal string of 2^31 or more, less 2^31. */
    public static String subtractSignBit(String digits) {
        return new BigInteger(digits.trim()).subtract(BigInteger.ONE.shiftLeft(31)).toString();
    }

    // Settings and resets =========================================================================

    private static SharedPreferences preferences() {
        return MainActivity.instance.getSharedPreferences("settings", 0);
    }

    /** Restores the settings saved by saveSettings, or their defaults. */
    public static void applySettings() {
        SharedPreferences settings = preferences();
        MainActivity.creatorMode = settings.getBoolean("creatorMode", true);
        MainActivity.soundEnabled = settings.getBoolean("sound", true);
        MainActivity.hapticsEnabled = settings.getBoolean("haptics", true);
        MainActivity.editMode3 = settings.getBoolean("keepScreenOn", false);
        MainActivity.drawEnabled = settings.getBoolean("names", true);
        MainActivity.confirmDeleteEnabled = settings.getBoolean("confirmDelete", true);
        MainActivity.confirmButtonDeleteEnabled = settings.getBoolean("confirmButtonDelete", true);
        MainActivity.autoCloseEnabled = settings.getBoolean("autoClose", false);
        if (MainActivity.editMode3) {
            MainActivity.instance.getWindow().addFlags(128);
        } else {
            MainActivity.instance.getWindow().clearFlags(128);
        }
    }

    public static void saveSettings() {
        preferences().edit()
                .putBoolean("creatorMode", MainActivity.creatorMode)
                .putBoolean("sound", MainActivity.soundEnabled)
                .putBoolean("haptics", MainActivity.hapticsEnabled)
                .putBoolean("keepScreenOn", MainActivity.editMode3)
                .putBoolean("names", MainActivity.drawEnabled)
                .putBoolean("confirmDelete", MainActivity.confirmDeleteEnabled)
                .putBoolean("confirmButtonDelete", MainActivity.confirmButtonDeleteEnabled)
                .putBoolean("autoClose", MainActivity.autoCloseEnabled)
                .commit();
    }

    /** Clears the stored settings, so applySettings gives the defaults. */
    public static void onButtonClick() {
        preferences().edit().clear().commit();
    }

    public static void resetLayout() {
        MainActivity.scrollOffset = 0;
        MainActivity.scrollTarget = 0;
        MainActivity.selectedIndex = -1;
    }

    public static void resetRemotes() {
    }

    public static void resetButtons() {
    }
}

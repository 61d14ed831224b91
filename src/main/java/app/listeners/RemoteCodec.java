/*
 * Static helpers that lay out, draw and edit the activity's remotes, write them as script lines,
 * read scripts back, and turn a button into an IR pulse pattern. Every value lives in
 * MainActivity's tables, indexed [remote] or [button][remote]. computeLayout must run before
 * drawing, because it sets the geometry that updateSizes, updateLayout, the draw methods and
 * buttonAt read. The editor's touch mapping repeats drawPanel's grid arithmetic, and edits move
 * whole rows through buttonTables and remoteTables by reflection. sendButton encodes a button and
 * puts the result in a 10-slot ring under the lock of pulseLengths.
 */
package app.listeners;

import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffColorFilter;
import android.graphics.RectF;
import android.view.MotionEvent;
import android.view.WindowManager;

import client.AdClientRegistry;

import com.ralvalor.irremotecreator.MainActivity;
import com.ralvalor.irremotecreator.R;
import com.ralvalor.irremotecreator.RemoteScriptParser;

import java.io.BufferedReader;
import java.lang.reflect.Array;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.math.BigInteger;
import java.net.URL;

import util.FileNames;

/**
 * Static helpers of the activity: screen layout, drawing, the script writers and loaders,
 * background images, IR encoding and settings. Every table they use lives in MainActivity.
 */
public final class RemoteCodec {
    /** Read by the workers before their file and image work. */
    public static int txValue;
    /** Height of the menu bar, top of the list's control bar and of the use area. */
    public static float menuHeight, controlsTop, useTop;

    private RemoteCodec() {
    }

    // Layout ======================================================================================

    /** Sets every size the loader scales bitmaps to, and the fixed places of the screen. */
    public static void computeLayout() {
        // Every size below is a fraction of the screen, so this must run again after the screen
        // size changes. menuHeight is 8% of the height cut to whole pixels, and icon is 70% of
        // that, also cut: a 2000 px tall screen gives 160 and 112.
        float width = MainActivity.screenWidth;
        float height = MainActivity.screenHeight;
        float minSide = Math.min(width, height);
        menuHeight = (int) (height * 0.08f);
        float icon = (int) (menuHeight * 0.7f);
        // The splash takes half the shorter side and the LED 35% of the bar height. Every menu,
        // list and editor icon below shares the one icon square.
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
        // Nine tabs share the width, the same nine columns that editorDown and drawEditBoard
        // divide the width into.
        MainActivity.tabWidth = (int) (width / 9.0f);
        MainActivity.tabHeight = icon;
        MainActivity.diskButtonWidth = (int) (width * 0.6f);
        MainActivity.diskButtonHeight = icon;
        MainActivity.knobAngleMin = MainActivity.knobAngleMid = MainActivity.knobAngleMax = (int) icon;
        MainActivity.dialSweep = (int) icon;

        // the list: remotes side by side between the menu bar and the control bar
        controlsTop = height - menuHeight * 1.5f;
        // The control bar fills the bottom 1.5 menu heights. Each list cell is a third of the
        // width, so three remotes show side by side before scrolling.
        MainActivity.cellWidth = (int) (width / 3.0f);
        MainActivity.visibleWidth = width;
        MainActivity.noRemotesLeft = 0;
        MainActivity.noRemotesTop = menuHeight;
        MainActivity.noRemotesWidth = width;
        MainActivity.noRemotesHeight = controlsTop - menuHeight;
        // One text size, 6% of the shorter side, drives every paint below, so text keeps its size
        // when the screen turns.
        float textSize = minSide * 0.06f;
        setText(MainActivity.noRemotesPaint, textSize, Color.rgb(200, 200, 200), Paint.Align.CENTER);
        setText(MainActivity.labelPaint, textSize, Color.WHITE, Paint.Align.CENTER);
        setText(MainActivity.labelOutlinePaint, textSize * 0.7f, Color.WHITE, Paint.Align.LEFT);
        setText(MainActivity.createTextPaint, textSize, Color.WHITE, Paint.Align.CENTER);
        // button text is drawn centred on the middle of its path
        setText(MainActivity.customTextPaint, textSize, Color.WHITE, Paint.Align.CENTER);
        MainActivity.createPaint.setColor(Color.rgb(40, 90, 160));
        MainActivity.createLeft = width * 0.2f;
        MainActivity.createRight = width * 0.8f;
        MainActivity.createTop = height * 0.45f;
        MainActivity.createHeight = icon * 1.6f;
        // The baseline sits a little under the create button's middle; 0.35 of the text size
        // roughly centres capital letters vertically.
        MainActivity.createTextY = MainActivity.createTop + MainActivity.createHeight * 0.5f + textSize * 0.35f;
        MainActivity.labelX = width * 0.5f;
        // The remote's title sits just under the menu bar. updateSizes places the top of the use
        // area from labelY, so labelY must be set before it runs.
        MainActivity.labelY = menuHeight + textSize * 1.2f;
        MainActivity.fillPaint.setStyle(Paint.Style.FILL);
        stroke(MainActivity.gridMinorPaint, 1, Color.argb(90, 200, 200, 200));
        stroke(MainActivity.gridMajorPaint, 2, Color.argb(150, 220, 220, 220));
        stroke(MainActivity.gridAxisPaint, 3, Color.argb(200, 240, 120, 40));
        // Three selection strokes of falling width (9, 5 and 2 px) in black, white and red, then a
        // white 4 px preview border.
        stroke(MainActivity.selectPaintA, 9, Color.BLACK);
        stroke(MainActivity.selectPaintB, 5, Color.WHITE);
        stroke(MainActivity.selectPaintC, 2, Color.rgb(230, 40, 40));
        stroke(MainActivity.previewBorder, 4, Color.WHITE);
        MainActivity.previewFill.setStyle(Paint.Style.FILL);
        // Effects 3 to 23 spread 21 hues evenly: effect 3 is hue 0, effect 4 about 17.1 degrees,
        // and effect 23 about 342.9, so hue 360, which would repeat red, is never reached.
        for (int effect = 0; effect < 24; effect++) {
            // 24 colour effects: grey, white and black first, then hues around the colour wheel
            int colour;
            if (effect == 0) colour = Color.rgb(150, 150, 150);
            else if (effect == 1) colour = Color.WHITE;
            else if (effect == 2) colour = Color.rgb(60, 60, 60);
            else colour = Color.HSVToColor(new float[] {(effect - 3) * 360.0f / 21.0f, 0.75f, 0.9f});
            // rectPaints multiply a button face by the colour. roundPaints, used for pressed
            // faces, multiply by the same colour at three quarters, so a white channel of 255
            // becomes 191 and a pressed button reads darker.
            MainActivity.rectPaints[effect] = tint(colour);
            MainActivity.roundPaints[effect] = tint(Color.rgb(Color.red(colour) * 3 / 4, Color.green(colour) * 3 / 4,
                    Color.blue(colour) * 3 / 4));
        }
        // updateSizes reads the labelY set above, and updateLayout's fit reads the scaleY and
        // useTop that updateSizes writes, so these two calls must stay last and in this order.
        updateSizes();
        updateLayout();
    }

    /** The editor's areas: the board's room, the panel and the action bar. */
    public static float areaLeft, areaTop, areaRight, areaBottom, panelTop, actionTop;

    /** Sets the editor's areas: tabs under the menu bar, the board, the panels and the action bar. */
    public static void computeGrid() {
        // The board area runs from 2.1 menu heights down to 58% of the height, the panel starts at
        // 64%, and the action bar takes the last menu height. The strip between board and panel
        // holds drawSelectionDetails' line.
        float width = MainActivity.screenWidth;
        float height = MainActivity.screenHeight;
        areaLeft = width * 0.02f;
        areaRight = width * 0.98f;
        areaTop = menuHeight * 2.1f;
        areaBottom = height * 0.58f;
        panelTop = height * 0.64f;
        actionTop = height - menuHeight;
        // updateBoard reads the area just set, so it must come after it.
        updateBoard();
    }

    /** Fits the active remote into the board's room, centred. */
    public static void updateBoard() {
        int slot = MainActivity.activeSlot;
        float areaWidth = areaRight - areaLeft;
        float areaHeight = areaBottom - areaTop;
        // Taking the smaller ratio keeps the whole remote inside. An area of 1000 by 800 and a 300
        // by 600 remote give min(3.33, 1.33) = 1.33, so the board is 400 by 800 with 300 px on
        // each side. Math.max(1, ...) keeps a zero size from dividing by zero.
        float scale = Math.min(areaWidth / Math.max(1, MainActivity.frameWidths[slot]),
                areaHeight / Math.max(1, MainActivity.frameHeights[slot]));
        // cellScale is what editorTouch and editorDown divide screen pixels by to get remote
        // units.
        MainActivity.cellScale = scale;
        MainActivity.boardCellWidth = MainActivity.frameWidths[slot] * scale;
        MainActivity.boardCellHeight = MainActivity.frameHeights[slot] * scale;
        MainActivity.boardLeft = areaLeft + (areaWidth - MainActivity.boardCellWidth) * 0.5f;
        MainActivity.boardTop = areaTop + (areaHeight - MainActivity.boardCellHeight) * 0.5f;
        MainActivity.boardRight = MainActivity.boardLeft + MainActivity.boardCellWidth;
        MainActivity.boardBottom = MainActivity.boardTop + MainActivity.boardCellHeight;
    }

    /** Recomputes the sizes that follow the menu fade and the banner space. */
    public static void updateSizes() {
        // shown is 1 with the menu fully visible and 0 once fadeLevel reaches fadeMax. useTop then
        // slides from under the title up to a quarter of a menu height.
        float shown = 1.0f - MainActivity.fadeLevel / MainActivity.fadeMax;
        useTop = MainActivity.labelY * shown + menuHeight * 0.25f;
        // the room made for the banner is the banner's own height, 50 dp
        float banner = AdClientRegistry.instance.util.l(MainActivity.instance, 50);
        // Only the fraction fillLevel / fillTarget of the banner's room is taken from the bottom,
        // so the use area's bottom follows that fraction.
        float bottom = MainActivity.screenHeight - banner * MainActivity.fillLevel / MainActivity.fillTarget;
        MainActivity.scaleX = MainActivity.screenWidth;
        // scaleY never falls under 1, which keeps fit's scale above zero. customWidth and
        // customHeight simply copy the use area in whole pixels.
        MainActivity.scaleY = Math.max(1, bottom - useTop);
        // the remote size that fills the use area, for Fit Screen in the remote size dialog
        MainActivity.customWidth = (int) MainActivity.scaleX;
        MainActivity.customHeight = (int) MainActivity.scaleY;
    }

    /** The shown remote's scale and top left corner in use mode; RemoteSurface's active* hold the neighbour it draws. */
    public static float shownScale, shownLeft, shownTop;

    /** The shown remote's geometry, and its neighbours' for a swipe. */
    public static void updateLayout() {
        int count = MainActivity.remoteCount;
        // With no remotes there is nothing to fit and the old geometry stays. The modulo below
        // would also divide by zero.
        if (count <= 0) return;
        int slot = MainActivity.activeSlot;
        float[] place = fit(slot);
        shownScale = place[0];
        shownLeft = place[1];
        shownTop = place[2];
        // Adding count before the modulo keeps the index from going negative: slot 0 of 5 gives
        // previous 4 and next 1. With a single remote, both neighbours are the remote itself.
        MainActivity.previousRemote = (slot + count - 1) % count;
        place = fit(MainActivity.previousRemote);
        MainActivity.previousBoardScale = place[0];
        MainActivity.previousBoardX = place[1];
        MainActivity.previousBoardY = place[2];
        MainActivity.previousBoardWidth = place[3];
        MainActivity.previousBoardHeight = place[4];
        MainActivity.nextRemote = (slot + 1) % count;
        place = fit(MainActivity.nextRemote);
        MainActivity.nextBoardScale = place[0];
        MainActivity.nextBoardX = place[1];
        MainActivity.nextBoardY = place[2];
        MainActivity.nextBoardWidth = place[3];
        MainActivity.nextBoardHeight = place[4];
    }

    /** Redraws the open remote after its size changed. */
    public static void refreshRemote() {
        // Use-mode layout first, then the editor board, then the flag asking for the full
        // background to be reloaded at the new size.
        updateLayout();
        updateBoard();
        MainActivity.backgroundReloadRequested = true;
    }

    /** Scale, left, top, width and height of a remote fitted into the use area. */
    private static float[] fit(int slot) {
        // The same fit as updateBoard, but into the use area: full screen width and scaleY of
        // height starting at useTop, centred on both axes. The array holds scale, left, top, width
        // and height, in that order.
        float width = Math.max(1, MainActivity.frameWidths[slot]);
        float height = Math.max(1, MainActivity.frameHeights[slot]);
        float areaHeight = MainActivity.scaleY;
        float scale = Math.min(MainActivity.screenWidth / width, areaHeight / height);
        return new float[] {scale, (MainActivity.screenWidth - width * scale) * 0.5f,
                useTop + (areaHeight - height * scale) * 0.5f, width * scale, height * scale};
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

    /**
     * Each call makes a new paint. Its MULTIPLY filter scales each pixel channel by the colour, so
     * a white image takes the colour exactly and black stays black. Bitmap filtering smooths
     * scaled images.
     */
    private static Paint tint(int colour) {
        Paint paint = new Paint();
        paint.setFilterBitmap(true);
        paint.setColorFilter(new PorterDuffColorFilter(colour, PorterDuff.Mode.MULTIPLY));
        return paint;
    }

    // Drawing =====================================================================================

    /** The menu bar: settings, help and files, and the way back to the list from the other modes. */
    public static void drawMenuBar(int mode) {
        // A null settingsBitmap is taken to mean the icons are not ready yet, and the whole bar is
        // skipped.
        if (MainActivity.settingsBitmap == null) return;
        // Only in use mode (2) does the bar fade. At half fade it is drawn half a bar height above
        // the screen, and at full fade it is skipped entirely.
        float shown = mode == 2 ? 1.0f - MainActivity.fadeLevel / MainActivity.fadeMax : 1.0f;
        if (shown <= 0.0f) return;
        float top = -menuHeight * (1.0f - shown);
        Paint bar = new Paint();
        bar.setColor(Color.rgb(45, 45, 50));
        MainActivity.canvas.drawRect(0, top, MainActivity.screenWidth, top + menuHeight, bar);
        drawIcon(MainActivity.settingsBitmap, "Settings", 0, top);
        drawIcon(MainActivity.info1Bitmap, "Help", 1, top);
        // The third place opens the files in the list (mode 0) and leads back to the list in every
        // other mode.
        if (mode == 0) {
            drawIcon(MainActivity.diskBitmap, "Files", 2, top);
        } else {
            drawIcon(MainActivity.buttonListBitmap, "List", 2, top);
        }
        // The LED shows only in use mode, and only until transmitUntil, which is compared with
        // wall-clock milliseconds.
        if (mode == 2 && MainActivity.ledBitmap != null && System.currentTimeMillis() < MainActivity.transmitUntil) {
            MainActivity.canvas.drawBitmap(MainActivity.ledBitmap, MainActivity.screenWidth - MainActivity.ledWidth * 2,
                    top + (menuHeight - MainActivity.ledHeight) * 0.5f, null);
        }
    }

    /** An icon of the menu bar in place index, with its word under it. */
    private static void drawIcon(Bitmap bitmap, String word, int index, float top) {
        // The bar is cut into six places of a sixth of the width each, and the callers use the
        // first three. Each icon is centred in its place by its own pixel width, and its word sits
        // near the bar's bottom.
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
        // After the wall clock passes shownMessageUntil this draws nothing, even though
        // shownMessage is still set.
        if (message == null || System.currentTimeMillis() > MainActivity.shownMessageUntil) return;
        Paint text = new Paint();
        setText(text, menuHeight * 0.3f, Color.WHITE, Paint.Align.CENTER);
        // room leaves a margin of 0.3 menu heights on each side. Paragraphs split at line breaks
        // always start new lines.
        float room = MainActivity.screenWidth - menuHeight * 0.6f;
        // a message wider than the screen is wrapped at its spaces, and made smaller when a word
        // alone is wider still
        java.util.List<String> lines = new java.util.ArrayList<>();
        for (String paragraph : message.split("\n")) {
            String line = "";
            for (String word : paragraph.split(" ")) {
                // A word joins the line while the line stays within room. A single word wider than
                // room still gets a line of its own, and the shrink below then handles it.
                if (!line.isEmpty() && text.measureText(line + " " + word) > room) {
                    lines.add(line);
                    line = word;
                } else {
                    line = line.isEmpty() ? word : line + " " + word;
                }
            }
            lines.add(line);
        }
        float widest = 0;
        for (String each : lines) widest = Math.max(widest, text.measureText(each));
        // Shrinking scales the text so the widest line just fits: 1200 px of text in 1000 px of
        // room gives 1000/1200 of the size. The line spacing stays at 0.4 menu heights.
        if (widest > room) {
            text.setTextSize(text.getTextSize() * room / widest);
            widest = room;
        }
        float half = widest * 0.5f + menuHeight * 0.3f;
        float centreX = MainActivity.screenWidth * 0.5f;
        float lineHeight = menuHeight * 0.4f;
        // The box normally starts at 80% of the height. It moves up when its lines would run off
        // the bottom, keeping lineHeight times (lines + 1) clear below its top.
        float top = Math.min(MainActivity.screenHeight * 0.8f, MainActivity.screenHeight - lineHeight * (lines.size() + 1));
        Paint box = new Paint();
        box.setColor(Color.argb(220, 30, 30, 30));
        MainActivity.canvas.drawRoundRect(new RectF(centreX - half, top, centreX + half,
                top + menuHeight * 0.2f + lineHeight * lines.size()), 12, 12, box);
        for (int n = 0; n < lines.size(); n++) {
            MainActivity.canvas.drawText(lines.get(n), centreX, top + menuHeight * 0.4f + lineHeight * n, text);
        }
    }

    /** The list's scroll arrows, with their words. */
    public static void drawOverlay() {
        // The arrows sit halfway between the top of the list area and the control bar: Prev near
        // the left edge, Next a tenth of its width in from the right.
        if (MainActivity.arrowBitmap == null) return;
        float middle = (MainActivity.noRemotesTop + controlsTop) * 0.5f;
        Matrix matrix = new Matrix();
        // the arrow image points right: mirrored, it points left
        matrix.postScale(-1, 1, MainActivity.arrowWidth * 0.5f, 0);
        // postScale mirrors about the line x = arrowWidth / 2, so the mirrored image still covers
        // 0 to arrowWidth. The translation then moves it in by a tenth and centres it vertically.
        matrix.postTranslate(MainActivity.arrowWidth * 0.1f, middle - MainActivity.arrowHeight * 0.5f);
        MainActivity.canvas.drawBitmap(MainActivity.arrowBitmap, matrix, null);
        float right = MainActivity.screenWidth - MainActivity.nextArrowWidth * 1.1f;
        MainActivity.canvas.drawBitmap(MainActivity.nextArrowBitmap, right, middle - MainActivity.nextArrowHeight * 0.5f, null);
        Paint text = wordPaint();
        MainActivity.canvas.drawText("Prev", MainActivity.arrowWidth * 0.6f, middle + MainActivity.arrowHeight * 0.8f, text);
        MainActivity.canvas.drawText("Next", right + MainActivity.nextArrowWidth * 0.5f, middle + MainActivity.arrowHeight * 0.8f, text);
    }

    /** The list's control bar: use, edit, copy, delete and new, for the selected remote. */
    public static void drawControls(int slot) {
        if (MainActivity.runBitmap == null) return;
        Paint bar = new Paint();
        bar.setColor(Color.rgb(45, 45, 50));
        MainActivity.canvas.drawRect(0, controlsTop, MainActivity.screenWidth, MainActivity.screenHeight, bar);
        Bitmap[] icons = {MainActivity.runBitmap, MainActivity.buttonEditBitmap, MainActivity.duplicateBitmap,
            MainActivity.trashcanBitmap, MainActivity.newRemoteBitmap};
        String[] words = {"Use", "Edit", "Copy", "Delete", "New"};
        // Five equal places across the width, each icon centred by its own pixel width, with its
        // word under it.
        float width = MainActivity.screenWidth / 5.0f;
        Paint dim = new Paint();
        dim.setAlpha(90);
        Paint text = wordPaint();
        for (int n = 0; n < 5; n++) {
            // Use needs at least one remote, New needs creator mode, and Edit, Copy and Delete
            // need both. Disabled icons stay in place but are drawn at alpha 90 of 255.
            boolean enabled = (n == 4 || MainActivity.remoteCount > 0) && (n == 0 || MainActivity.creatorMode);
            Bitmap icon = icons[n];
            MainActivity.canvas.drawBitmap(icon, width * n + (width - icon.getWidth()) * 0.5f, controlsTop + menuHeight * 0.1f,
                    enabled ? null : dim);
            MainActivity.canvas.drawText(words[n], width * (n + 0.5f), controlsTop + menuHeight * 1.1f, text);
        }
    }

    private static Paint wordPaint() {
        Paint text = new Paint();
        setText(text, menuHeight * 0.22f, Color.WHITE, Paint.Align.CENTER);
        return text;
    }

    /** Mode 0: every remote in its cell of the list. Mode 2: the shown remote, moved by animProgress. */
    public static void drawRemote(int mode, int slot, float animProgress) {
        if (mode == 0) {
            float top = MainActivity.noRemotesTop;
            float height = controlsTop - top;
            float nameSize = MainActivity.noRemotesPaint.getTextSize() * 0.6f;
            Paint name = new Paint();
            setText(name, nameSize, Color.WHITE, Paint.Align.CENTER);
            for (int remote = 0; remote < MainActivity.remoteCount; remote++) {
                // Cells run left to right by slot, shifted by scrollOffset. A cell wholly off the
                // screen is skipped, so at most about four cells are drawn per frame.
                float left = remote * MainActivity.cellWidth - MainActivity.scrollOffset;
                if (left > MainActivity.screenWidth || left + MainActivity.cellWidth < 0) continue;
                float areaWidth = MainActivity.cellWidth * 0.8f;
                // The remote gets 80% of the cell width and the list height less three name sizes:
                // one above the remote and two below it for its name.
                float areaHeight = height - nameSize * 3.0f;
                float scale = Math.min(areaWidth / Math.max(1, MainActivity.frameWidths[remote]),
                        areaHeight / Math.max(1, MainActivity.frameHeights[remote]));
                float width = MainActivity.frameWidths[remote] * scale;
                float remoteLeft = left + (MainActivity.cellWidth - width) * 0.5f;
                float remoteTop = top + nameSize;
                drawWholeRemote(remote, scale, remoteLeft, remoteTop, false);
                // The selected slot gets a border 4 px outside the scaled remote.
                if (remote == slot) {
                    MainActivity.canvas.drawRect(remoteLeft - 4, remoteTop - 4, remoteLeft + width + 4,
                            remoteTop + MainActivity.frameHeights[remote] * scale + 4, MainActivity.previewBorder);
                }
                String text = MainActivity.frameNames[remote];
                if (text != null) {
                    MainActivity.canvas.drawText(text, left + MainActivity.cellWidth * 0.5f,
                            remoteTop + MainActivity.frameHeights[remote] * scale + nameSize * 1.5f, name);
                }
            }
            return;
        }
        // In use mode the title is drawn only while the names setting (drawEnabled) is on. The
        // alpha byte is forced, so a colour stored as 0xRRGGBB comes out opaque.
        if (mode == 2 && MainActivity.drawEnabled && MainActivity.frameNames[slot] != null) {
            Paint label = new Paint(MainActivity.labelPaint);
            label.setColor(0xFF000000 | MainActivity.remoteTitleColors[slot]);
            MainActivity.canvas.drawText(MainActivity.frameNames[slot], MainActivity.labelX + animProgress, MainActivity.labelY, label);
        }
        // animProgress moves the title and the remote sideways together during a swipe.
        drawWholeRemote(slot, shownScale, shownLeft + animProgress, shownTop, true);
        // Pressed flags are checked every frame, so a tap stays drawn pressed for about 250 ms
        // even when the finger lifts at once.
        for (int button = 0; button < MainActivity.frameCellCounts[slot]; button++) {
            if (MainActivity.buttonPressed[button]) releaseExpiredPress(slot, button);
        }
    }

    /** Releases the press of button after 250 ms, unless the finger still holds that button of remote. */
    static void releaseExpiredPress(int remote, int button) {
        // Both times are in milliseconds: a press at 1000 is released by a tick at 1251, but not
        // yet at 1250. lastTouchRow and lastTouchCol must match the remote and button for the hold
        // to keep it pressed.
        if (MainActivity.lastTickMs - MainActivity.pressTimes[button] > 250L
                && !(MainActivity.touchHeld && MainActivity.lastTouchRow == remote && MainActivity.lastTouchCol == button)) {
            MainActivity.buttonPressed[button] = false;
        }
    }

    /** A remote's background and buttons at scale, its top left corner at left, top. */
    private static void drawWholeRemote(int remote, float scale, float left, float top, boolean shown) {
        float width = MainActivity.frameWidths[remote] * scale;
        float height = MainActivity.frameHeights[remote] * scale;
        // Mode 0 is a plain colour made opaque. Otherwise, only the shown remote uses the
        // full-size background bitmap, and only once backgroundReady is set. List cells, the
        // editor board, and a background not yet ready use the 320 px tall preview, scaled by
        // height / 320.
        if (MainActivity.backgroundModes[remote] == 0) {
            Paint fill = new Paint();
            fill.setColor(0xFF000000 | MainActivity.backgroundValues[remote]);
            MainActivity.canvas.drawRect(left, top, left + width, top + height, fill);
        } else if (shown && MainActivity.backgroundReady && MainActivity.backgroundBitmap != null) {
            MainActivity.canvas.drawBitmap(MainActivity.backgroundBitmap, null, new RectF(left, top, left + width, top + height), null);
        } else {
            drawRemoteBackground(remote, MainActivity.remotePreviewIndexes[remote], height / 320.0f, left, top);
        }
        Matrix matrix = new Matrix();
        int count = MainActivity.frameCellCounts[remote];
        // The buttons are drawn in three passes: every shadow, then every face and icon, then
        // every text. This way a shadow never covers a neighbour's face, and text lies above all
        // faces.
        for (int pass = 0; pass < 3; pass++) {
            for (int button = 0; button < count; button++) {
                boolean pressed = shown && MainActivity.buttonPressed[button];
                // A pressed button is drawn at 95% of its size, and its text shrinks by the same
                // amount.
                float size = MainActivity.buttonSizes[button][remote] * scale * (pressed ? 0.95f : 1.0f);
                float centreX = left + MainActivity.buttonCenterXs[button][remote] * scale;
                float centreY = top + MainActivity.buttonCenterYs[button][remote] * scale;
                matrix.reset();
                if (pass == 0) {
                    // Shadow images are 80 px, so size / 80 maps one onto the button's square: a
                    // 100 unit button at scale 1 is drawn at 1.25.
                    matrix.postScale(size / 80.0f, size / 80.0f);
                    matrix.postTranslate(centreX - size * 0.5f, centreY - size * 0.5f);
                    if (pressed) drawPressedButtonShadow(MainActivity.buttonShapes[button][remote], matrix);
                    else drawButtonShadow(MainActivity.buttonShapes[button][remote], matrix);
                } else if (pass == 1) {
                    // Face images are 160 px, so a 100 unit button draws its face at 0.625.
                    matrix.postScale(size / 160.0f, size / 160.0f);
                    matrix.postTranslate(centreX - size * 0.5f, centreY - size * 0.5f);
                    // A pressed face takes the darker roundPaints entry of the same colour effect.
                    Paint[] paints = pressed ? MainActivity.roundPaints : MainActivity.rectPaints;
                    drawButtonShape(MainActivity.buttonShapes[button][remote], matrix, paints[MainActivity.buttonColorEffects[button][remote]]);
                    // Icon number 0 means no icon; anything above it draws an image or digits.
                    if (MainActivity.buttonIcons[button][remote] > 0) {
                        drawButtonIcon(remote, button, centreX, centreY, size / 100.0f, MainActivity.buttonIconRotations[button][remote]);
                    }
                } else if (MainActivity.buttonHasText[button][remote] && MainActivity.buttonLabels[button][remote] != null) {
                    float textSize = MainActivity.buttonTextSizes[button][remote] * scale * (pressed ? 0.95f : 1.0f);
                    Paint text = new Paint(MainActivity.customTextPaint);
                    text.setTextSize(textSize);
                    text.setColor(Color.rgb(MainActivity.buttonTextRed[button][remote], MainActivity.buttonTextGreen[button][remote],
                            MainActivity.buttonTextBlue[button][remote]));
                    float x = centreX + MainActivity.buttonTextOffsetX[button][remote] * scale;
                    // The y offset is subtracted, so a positive offset lifts the text. The text
                    // turns about its own anchor, and save/restore keeps the rotation from
                    // reaching later drawing.
                    float y = centreY - MainActivity.buttonTextOffsetY[button][remote] * scale;
                    MainActivity.canvas.save();
                    MainActivity.canvas.rotate(MainActivity.buttonTextRotations[button][remote], x, y);
                    // The baseline drops by 0.3 of the text size so the text sits about centred on
                    // its anchor.
                    MainActivity.canvas.drawText(MainActivity.buttonLabels[button][remote], x, y + textSize * 0.3f, text);
                    MainActivity.canvas.restore();
                }
            }
        }
    }

    /** Background previews by remote, made by the loader thread at a height of 320. */
    public static final Bitmap[] previews = new Bitmap[201];
    /**
     * The background key each preview was made for, so loadPreview can skip work when nothing has
     * changed.
     */
    private static final String[] previewKeys = new String[201];

    /** Makes remote slot's background preview unless it is already made for its background. */
    public static void loadPreview(int slot) {
        // Previews keep the remote's aspect at 320 px tall: a 300 by 600 remote gives 300*320/600
        // = 160 by 320, using integer division.
        int width = Math.max(1, MainActivity.frameWidths[slot] * 320 / Math.max(1, MainActivity.frameHeights[slot]));
        // The key joins mode, value and width, so a new background or a new aspect makes a new
        // preview. A failed load stores no key and is tried again on the next call.
        String key = MainActivity.backgroundModes[slot] + ":" + MainActivity.backgroundValues[slot] + ":" + width;
        if (key.equals(previewKeys[slot])) return;
        Bitmap source = null;
        if (MainActivity.backgroundModes[slot] == 1) {
            int[] ids = {R.drawable.remote_bg1, R.drawable.remote_bg2, R.drawable.remote_bg3};
            // A built-in background keeps its choice in the low byte. Only 0 to 2 have an image;
            // other values leave source null.
            int index = MainActivity.backgroundValues[slot] & 255;
            if (index < 3) source = BitmapFactory.decodeResource(MainActivity.instance.getResources(), ids[index]);
        } else {
            int image = MainActivity.backgroundValues[slot];
            // Any mode other than 1 reads the value as an image slot. It is accepted only from 1
            // to 200 and only when imageLoaded marks it. The file name comes from FileNames with
            // the prefix image.
            if (image > 0 && image < 201 && MainActivity.imageLoaded[image]) {
                try (InputStream in = new FileInputStream(new File(MainActivity.dataFile,
                        FileNames.fileNameFor(image, new StringBuilder("image"))))) {
                    source = BitmapFactory.decodeStream(in);
                } catch (IOException e) {
                    source = null;
                }
            }
        }
        if (source == null) {
            // -1 makes drawRemoteBackground draw a grey box instead.
            MainActivity.remotePreviewIndexes[slot] = -1;
            return;
        }
        // The scaled copy is kept with its key, and the remote points at its own entry.
        previews[slot] = Bitmap.createScaledBitmap(source, width, 320, true);
        previewKeys[slot] = key;
        MainActivity.remotePreviewIndexes[slot] = slot;
    }

    /** Draws the preview cache entry previewIndex at scale, its top left corner at left, top. */
    public static void drawRemoteBackground(int remote, int previewIndex, float scale, float left, float top) {
        // With no preview, a grey box is drawn at the size the preview would have:
        // frameWidth*320/frameHeight times scale wide and 320 times scale tall.
        if (previewIndex < 0 || previews[previewIndex] == null) {
            Paint grey = new Paint();
            grey.setColor(Color.rgb(100, 100, 100));
            MainActivity.canvas.drawRect(left, top, left + MainActivity.frameWidths[remote] * scale * 320.0f
                    / Math.max(1, MainActivity.frameHeights[remote]) , top + 320.0f * scale, grey);
            return;
        }
        Matrix matrix = new Matrix();
        // Scale comes before translate, so left and top stay in screen pixels.
        matrix.postScale(scale, scale);
        matrix.postTranslate(left, top);
        MainActivity.canvas.drawBitmap(previews[previewIndex], matrix, null);
    }

    private static Bitmap[] shapes() {
        // The array is built on each call from the activity's current bitmaps. A shape number must
        // be 0 to 18 to index it.
        return new Bitmap[] {MainActivity.b0Bitmap, MainActivity.b1Bitmap, MainActivity.b2Bitmap, MainActivity.b3Bitmap,
            MainActivity.b4Bitmap, MainActivity.b5Bitmap, MainActivity.b6Bitmap, MainActivity.b7Bitmap, MainActivity.b8Bitmap,
            MainActivity.b9Bitmap, MainActivity.b10Bitmap, MainActivity.b11Bitmap, MainActivity.b12Bitmap, MainActivity.b13Bitmap,
            MainActivity.b14Bitmap, MainActivity.b15Bitmap, MainActivity.b16Bitmap, MainActivity.b17Bitmap, MainActivity.b18Bitmap};
    }

    /** A released button's shadow: the 80 px shadow image of its shape, a little below and right. */
    public static void drawButtonShadow(int shape, Matrix matrix) {
        Bitmap[] shadows = {MainActivity.b0OffShadowBitmap, MainActivity.b1OffShadowBitmap, MainActivity.b2OffShadowBitmap,
            MainActivity.b3OffShadowBitmap, MainActivity.b4OffShadowBitmap, MainActivity.b5OffShadowBitmap, MainActivity.b6OffShadowBitmap,
            MainActivity.b7OffShadowBitmap, MainActivity.b8OffShadowBitmap, MainActivity.b9OffShadowBitmap, MainActivity.b10OffShadowBitmap,
            MainActivity.b11OffShadowBitmap, MainActivity.b12OffShadowBitmap, MainActivity.b13OffShadowBitmap,
            MainActivity.b14OffShadowBitmap, MainActivity.b15OffShadowBitmap, MainActivity.b16OffShadowBitmap,
            MainActivity.b17OffShadowBitmap, MainActivity.b18OffShadowBitmap};
        // 0.08 shifts a released shadow by 8% of the button's size. drawShadow derives the pixel
        // shift from the matrix.
        drawShadow(shadows[shape], matrix, 0.08f);
    }

    /** A pressed button's shadow: lighter and closer. */
    public static void drawPressedButtonShadow(int shape, Matrix matrix) {
        Bitmap[] shadows = {MainActivity.b0OnShadowBitmap, MainActivity.b1OnShadowBitmap, MainActivity.b2OnShadowBitmap,
            MainActivity.b3OnShadowBitmap, MainActivity.b4OnShadowBitmap, MainActivity.b5OnShadowBitmap, MainActivity.b6OnShadowBitmap,
            MainActivity.b7OnShadowBitmap, MainActivity.b8OnShadowBitmap, MainActivity.b9OnShadowBitmap, MainActivity.b10OnShadowBitmap,
            MainActivity.b11OnShadowBitmap, MainActivity.b12OnShadowBitmap, MainActivity.b13OnShadowBitmap,
            MainActivity.b14OnShadowBitmap, MainActivity.b15OnShadowBitmap, MainActivity.b16OnShadowBitmap,
            MainActivity.b17OnShadowBitmap, MainActivity.b18OnShadowBitmap};
        drawShadow(shadows[shape], matrix, 0.03f);
    }

    private static void drawShadow(Bitmap shadow, Matrix matrix, float offset) {
        if (shadow == null) return;
        // The shift is offset times the image's 80 px in screen pixels, read from the matrix's
        // scale. A 100 px button has scale 1.25, so a released shadow moves 8 px right and down
        // and a pressed one 3 px. A null shadow draws nothing.
        Matrix moved = new Matrix(matrix);
        float[] scale = new float[9];
        matrix.getValues(scale);
        moved.postTranslate(scale[Matrix.MSCALE_X] * 80 * offset, scale[Matrix.MSCALE_Y] * 80 * offset);
        MainActivity.canvas.drawBitmap(shadow, moved, null);
    }

    /** A button's face: the 160 px image of its shape, tinted by the colour-effect paint. */
    public static void drawButtonShape(int shape, Matrix matrix, Paint paint) {
        Bitmap face = shapes()[shape];
        // A null face image draws nothing, leaving only the icon and text of that button.
        if (face != null) MainActivity.canvas.drawBitmap(face, matrix, paint);
    }

    /** Icon number to its 100 px image; numbers without an image are drawn as their number. */
    private static Bitmap icon(int number) {
        // The index is the icon number. Null entries, and any number from 30 up, have no image and
        // come back null, so drawButtonIcon draws them as digits. The number must not be negative.
        Bitmap[] icons = {null, null, MainActivity.c2Bitmap, MainActivity.c3Bitmap, MainActivity.c4Bitmap, MainActivity.c5Bitmap,
            MainActivity.c6Bitmap, MainActivity.c7Bitmap, MainActivity.c8Bitmap, null, null, MainActivity.c11Bitmap,
            MainActivity.c12Bitmap, MainActivity.c13Bitmap, MainActivity.c14Bitmap, null, MainActivity.c16Bitmap,
            MainActivity.c17Bitmap, MainActivity.c18Bitmap, MainActivity.c19Bitmap, MainActivity.c20Bitmap, MainActivity.c21Bitmap,
            MainActivity.c22Bitmap, MainActivity.c23Bitmap, MainActivity.c24Bitmap, MainActivity.c25Bitmap, null, null, null,
            MainActivity.c29Bitmap};
        return number < icons.length ? icons[number] : null;
    }

    /** A button's icon in its colour and rotation; size scales the 100 px image. */
    public static void drawButtonIcon(int remote, int button, float centreX, float centreY, float size, int rotation) {
        int colour = Color.rgb(MainActivity.buttonIconRed[button][remote], MainActivity.buttonIconGreen[button][remote],
                MainActivity.buttonIconBlue[button][remote]);
        int number = MainActivity.buttonIcons[button][remote];
        Bitmap image = icon(number);
        MainActivity.canvas.save();
        // The rotation is about the button's centre, and save/restore confines it to this icon.
        MainActivity.canvas.rotate(rotation, centreX, centreY);
        if (image == null) {
            Paint text = new Paint();
            setText(text, 50 * size, colour, Paint.Align.CENTER);
            // Digits are 50 units tall at the 100 unit scale and dropped 18 units, so they sit
            // roughly centred.
            MainActivity.canvas.drawText(String.valueOf(number), centreX, centreY + 18 * size, text);
        } else {
            Matrix matrix = new Matrix();
            // Any image is scaled into a 100*size square whatever its pixel size, centred on the
            // button, and tinted with the icon colour by multiply.
            matrix.postScale(size * 100.0f / image.getWidth(), size * 100.0f / image.getHeight());
            matrix.postTranslate(centreX - 50 * size, centreY - 50 * size);
            MainActivity.canvas.drawBitmap(image, matrix, tint(colour));
        }
        MainActivity.canvas.restore();
    }

    /** The shown remote's button under a touch at x, y, the one drawn last first; -1 for none. */
    public static int buttonAt(int remote, float x, float y) {
        // The hit test uses the shown remote's use-mode geometry from updateLayout, ignoring any
        // swipe offset. Each button counts as the square of its size around its centre. Searching
        // from the last button finds the topmost one where squares overlap.
        if (MainActivity.remoteCount <= 0) return -1;
        for (int button = MainActivity.frameCellCounts[remote] - 1; button >= 0; button--) {
            float half = MainActivity.buttonSizes[button][remote] * shownScale * 0.5f;
            float centreX = shownLeft + MainActivity.buttonCenterXs[button][remote] * shownScale;
            float centreY = shownTop + MainActivity.buttonCenterYs[button][remote] * shownScale;
            if (Math.abs(x - centreX) <= half && Math.abs(y - centreY) <= half) return button;
        }
        return -1;
    }

    /**
     * Tab n is editMode n + 1. The nine words must match the nine columns used by editorDown and
     * computeLayout's tabWidth.
     */
    static final String[] TABS = {"Move", "Size", "Shape", "Colour", "Text", "Icon", "Code", "Remote", "Backgr."};
    /**
     * The index is the transmit type as encode reads it: 0 has no code, 1 is custom, and 7 is a
     * raw pattern.
     */
    public static final String[] TYPES = {"None", "Custom", "NEC", "JVC", "SIRC", "RC5", "RC6", "Raw"};

    /** The editor's tabs, the remote on the board and the button action bar. */
    public static void drawEditBoard(int slot) {
        Paint bar = new Paint();
        bar.setColor(Color.rgb(45, 45, 50));
        // The tab bar fills the second menu height, directly under the menu bar.
        MainActivity.canvas.drawRect(0, menuHeight, MainActivity.screenWidth, menuHeight * 2, bar);
        Paint text = wordPaint();
        for (int tab = 0; tab < 9; tab++) {
            float left = tab * MainActivity.screenWidth / 9.0f;
            Paint dim = new Paint();
            // The current tab is drawn at full alpha, the others at 110.
            dim.setAlpha(MainActivity.editMode == tab + 1 ? 255 : 110);
            MainActivity.canvas.drawBitmap(MainActivity.tabBitmap, left, menuHeight * 1.05f, dim);
            MainActivity.canvas.drawText(TABS[tab], left + MainActivity.tabWidth * 0.5f, menuHeight * 1.6f, text);
        }
        // The board is drawn as not shown, so it never shows presses and always uses the preview
        // background.
        drawWholeRemote(slot, MainActivity.cellScale, MainActivity.boardLeft, MainActivity.boardTop, false);
        MainActivity.canvas.drawRect(0, actionTop, MainActivity.screenWidth, MainActivity.screenHeight, bar);
        Bitmap[] icons = {MainActivity.newButtonBitmap, MainActivity.duplicateButtonBitmap, MainActivity.pasteBitmap,
            MainActivity.trashcanBitmap, MainActivity.buttonListBitmap};
        String[] words = {"New", "Copy", "Paste", "Delete", "Pick"};
        for (int n = 0; n < 5; n++) {
            float centre = MainActivity.screenWidth / 5.0f * (n + 0.5f);
            MainActivity.canvas.drawBitmap(icons[n], centre - icons[n].getWidth() * 0.5f, actionTop, null);
            MainActivity.canvas.drawText(words[n], centre, actionTop + menuHeight * 0.95f, text);
        }
    }

    /** One line under the board with the selected button's values. */
    public static void drawSelectionDetails(int selected, int slot, boolean valid) {
        String line;
        // With a valid selection the line reads, for example, "Button 3: x 150, y 300, size 80,
        // NEC". The type is clamped to 0 to 7, so a stray value still names a type.
        if (valid && selected >= 0 && selected < MainActivity.frameCellCounts[slot]) {
            line = "Button " + (selected + 1) + ": x " + MainActivity.buttonCenterXs[selected][slot] + ", y "
                    + MainActivity.buttonCenterYs[selected][slot] + ", size " + MainActivity.buttonSizes[selected][slot] + ", "
                    + TYPES[Math.max(0, Math.min(7, MainActivity.buttonTransmitTypes[selected][slot]))];
        } else {
            line = "Tap a button to select it";
        }
        MainActivity.smallPaint.setColor(Color.rgb(210, 210, 210));
        // The baseline sits midway between the board area's bottom and the panel's top.
        MainActivity.canvas.drawText(line, areaLeft, (areaBottom + panelTop) * 0.5f + MainActivity.smallTextSize * 0.3f,
                MainActivity.smallPaint);
    }

    /** The columns of a panel's grid of controls. */
    public static int panelColumns(int editMode) {
        // The shape, colour and icon panels hold many small images in 8 columns; the rest use 5.
        // editorDown uses the same value to map touches.
        return editMode == 3 || editMode == 4 || editMode == 6 ? 8 : 5;
    }

    /** The number of controls of a panel. */
    public static int panelCount(int editMode) {
        // Indexed by editMode 0 to 9: 19 shapes, 24 colour effects, 35 icon controls (33 icons,
        // then Rotate and Colour) and 19 code controls (8 types, then 11 words). Panel 0 has none.
        int[] counts = {0, 6, 1, 19, 24, 2, 35, 19, 7, 5};
        return counts[editMode];
    }

    /**
     * Words by editMode, split at |. Panels 3, 4 and 6 have no entry here, and panel 7's words
     * come after its 8 type radios, so its word index is n - 8.
     */
    static final String[] PANEL_WORDS = {null, "Up|Down|Left|Right|Grid|Snap", "Size", null, null, "Text|Offset 0", null,
        "Freq|Command|Address|Extra|Timing|Repeats|Order|Field|Pattern|Send|Auto Send",
        "Name|Size|Grid|New|Copy|Delete|Pick", "Colour|Built-in 1|Built-in 2|Built-in 3|Image"};

    /** Draws the controls of the panel of editMode in its grid. */
    static void drawPanel(int editMode, int selected, int slot) {
        int columns = panelColumns(editMode);
        int count = panelCount(editMode);
        float cell = MainActivity.screenWidth / (float) columns;
        // There are ceil(count / columns) rows, each as tall as a cell or as the room allows. The
        // icon panel has 35 controls in 8 columns, so 5 rows share the height between panelTop and
        // actionTop. editorDown repeats this sum to map a touch.
        float rowHeight = Math.min(cell, (actionTop - panelTop) / ((count + columns - 1) / columns));
        Paint text = wordPaint();
        // The word text never exceeds 22% of a row's height.
        text.setTextSize(Math.min(text.getTextSize(), rowHeight * 0.22f));
        boolean button = selected >= 0 && selected < MainActivity.frameCellCounts[slot];
        for (int n = 0; n < count; n++) {
            float left = (n % columns) * cell;
            float top = panelTop + (n / columns) * rowHeight;
            float size = Math.min(cell, rowHeight) * 0.62f;
            Matrix matrix = new Matrix();
            String word = null;
            Bitmap image = null;
            Paint paint = null;
            if (editMode == 3) {
                image = shapes()[n];
                // The shape samples take the selected button's colour effect, or effect 1 (white)
                // when no button is selected.
                paint = MainActivity.rectPaints[button ? MainActivity.buttonColorEffects[selected][slot] : 1];
            } else if (editMode == 4) {
                image = MainActivity.colorSampleBitmap;
                paint = MainActivity.rectPaints[n];
            } else if (editMode == 6 && n < 33) {
                // In the icon panel, 0 reads "None", and a number with no image is written as its
                // digits.
                image = n == 0 ? null : icon(n);
                word = n == 0 ? "None" : image == null ? String.valueOf(n) : null;
            } else if (editMode == 7 && n < 8) {
                // The type radios mark the selected button's current transmit type as chosen.
                boolean chosen = button && MainActivity.buttonTransmitTypes[selected][slot] == n;
                image = chosen ? MainActivity.radioSelBitmap : MainActivity.radioBitmap;
                word = TYPES[n];
            } else {
                // Word-and-image controls: the icon panel's 33 and 34 become 0 and 1 (Rotate,
                // Colour), the code panel's controls from 8 on become 0 to 10, and other panels
                // keep n.
                int index = editMode == 6 ? n - 33 : editMode == 7 ? n - 8 : n;
                word = editMode == 6 ? (index == 0 ? "Rotate" : "Colour") : PANEL_WORDS[editMode].split("\\|")[index];
                image = controlImage(editMode, index);
            }
            if (image != null) {
                // The image fills a square of 62% of the smaller of cell and row, centred near the
                // row's top. The word goes near the row's bottom.
                matrix.postScale(size / image.getWidth(), size / image.getHeight());
                matrix.postTranslate(left + (cell - size) * 0.5f, top + rowHeight * 0.05f);
                MainActivity.canvas.drawBitmap(image, matrix, paint);
            }
            if (word != null) {
                MainActivity.canvas.drawText(word, left + cell * 0.5f, top + rowHeight * 0.9f, text);
            }
        }
    }

    /** The image of a panel's control, by its place among the panel's words. */
    private static Bitmap controlImage(int editMode, int index) {
        // index is the word's place from drawPanel. In panel 7, Freq uses freqBitmap, Timing
        // timeBitmap, Send and Auto Send transmitBitmap, and the rest the edit image. The default
        // serves panel 9.
        switch (editMode) {
            case 1:
                return index < 4 ? MainActivity.nudgeBitmap : index == 4 ? MainActivity.gridBitmap : MainActivity.snapBitmap;
            case 2:
                return MainActivity.sizeBitmap;
            case 5:
                return index == 0 ? MainActivity.abcBitmap : MainActivity.offsetZeroBitmap;
            case 6:
                return index == 0 ? MainActivity.rotateBitmap : MainActivity.colorBitmap;
            case 7:
                return index == 0 ? MainActivity.freqBitmap : index == 4 ? MainActivity.timeBitmap
                        : index >= 9 ? MainActivity.transmitBitmap : MainActivity.editItemBitmap;
            case 8:
                Bitmap[] remote = {MainActivity.editItemBitmap, MainActivity.resizeBitmap, MainActivity.gridBitmap,
                    MainActivity.newRemoteBitmap, MainActivity.duplicateBitmap, MainActivity.trashcanBitmap, MainActivity.buttonListBitmap};
                return remote[index];
            default:
                Bitmap[] background = {MainActivity.colorSampleBitmap, MainActivity.defaultRemote1Bitmap,
                    MainActivity.defaultRemote2Bitmap, MainActivity.defaultRemote3Bitmap, MainActivity.loadImageBitmap};
                return background[index];
        }
    }

    /**
     * Each drawXPanel fixes drawPanel's editMode. The remote and background panels take the
     * selection from selectedIndex.
     */
    public static void drawMovePanel(int selected, int slot) {
        drawPanel(1, selected, slot);
    }

    public static void drawSizePanel(int selected, int slot) {
        drawPanel(2, selected, slot);
    }

    public static void drawShapePanel(int selected, int slot) {
        drawPanel(3, selected, slot);
    }

    public static void drawColourPanel(int selected, int slot) {
        drawPanel(4, selected, slot);
    }

    public static void drawTextPanel(int selected, int slot) {
        drawPanel(5, selected, slot);
    }

    public static void drawIconPanel(int selected, int slot) {
        drawPanel(6, selected, slot);
    }

    public static void drawCodePanel(int selected, int slot) {
        drawPanel(7, selected, slot);
    }

    public static void drawRemoteSettingsPanel(int slot) {
        drawPanel(8, MainActivity.selectedIndex, slot);
    }

    public static void drawRemoteBackgroundPanel(int slot) {
        drawPanel(9, MainActivity.selectedIndex, slot);
    }

    public static void clearRemoteViews() {
    }

    public static void buildRemoteViews() {
        // Recomputes the use-mode and board geometry of the active slot, as refreshRemote does,
        // but without asking for a background reload.
        updateLayout();
        updateBoard();
    }

    // Script writers: each gives one line of the save file, as the parser reads it back ==========

    /** new_remote("name",width,height,background). */
    public static String newRemoteLine(int remote) {
        String background;
        int value = MainActivity.backgroundValues[remote];
        int kind = MainActivity.backgroundModes[remote];
        // A built-in value of 3 * 256 + 2 = 770 is written 2003. A colour 0x303040 is written
        // #303040, and any kind from 2 up writes its image name in quotes.
        if (kind == 1) {
            // packed as offset * 256 + default, written as default * 1000 + offset
            background = String.valueOf((value & 255) * 1000 + (value >> 8));
        } else if (kind >= 2) {
            background = quote(MainActivity.backgroundImageNames[remote]);
        } else {
            background = String.format("#%06x", value & 0xFFFFFF);
        }
        // Name, width, height and background, in that order, and MainActivity.newLine ends every
        // line.
        return "new_remote(" + quote(MainActivity.frameNames[remote]) + "," + MainActivity.frameWidths[remote] + ","
                + MainActivity.frameHeights[remote] + "," + background + ")" + MainActivity.newLine;
    }

    /** title_color(r,g,b). */
    public static String titleColorLine(int remote) {
        return "title_color(" + rgb(MainActivity.remoteTitleColors[remote]) + ")" + MainActivity.newLine;
    }

    /** add_button(x,y,size,type,colourEffect,icon). */
    public static String addButtonLine(int button, int remote) {
        // The fourth value written is the shape number. x, y and size are in remote units.
        return "add_button(" + MainActivity.buttonCenterXs[button][remote] + "," + MainActivity.buttonCenterYs[button][remote] + ","
                + MainActivity.buttonSizes[button][remote] + "," + MainActivity.buttonShapes[button][remote] + ","
                + MainActivity.buttonColorEffects[button][remote] + "," + MainActivity.buttonIcons[button][remote] + ")" + MainActivity.newLine;
    }

    /** button_text("text",size,dx,dy,rotation,r,g,b). */
    public static String buttonTextLine(int button, int remote) {
        // A null label is written as "" through quote.
        return "button_text(" + quote(MainActivity.buttonLabels[button][remote]) + "," + MainActivity.buttonTextSizes[button][remote] + ","
                + MainActivity.buttonTextOffsetX[button][remote] + "," + MainActivity.buttonTextOffsetY[button][remote] + ","
                + MainActivity.buttonTextRotations[button][remote] + "," + MainActivity.buttonTextRed[button][remote] + ","
                + MainActivity.buttonTextGreen[button][remote] + "," + MainActivity.buttonTextBlue[button][remote] + ")" + MainActivity.newLine;
    }

    /** icon_color(r,g,b). */
    public static String iconColorLine(int button, int remote) {
        return "icon_color(" + MainActivity.buttonIconRed[button][remote] + "," + MainActivity.buttonIconGreen[button][remote] + ","
                + MainActivity.buttonIconBlue[button][remote] + ")" + MainActivity.newLine;
    }

    /** icon_rotate(n). */
    public static String iconRotateLine(int rotation) {
        return "icon_rotate(" + rotation + ")" + MainActivity.newLine;
    }

    /** transmit_custom(freq,command,address,commandBits,addressBits,endian,order,repeats,interval, then start, one, zero and trail as enabled,high,low). */
    public static String transmitCustomLine(int button, int remote) {
        // endian is written 0 for least significant bit first and 1 otherwise. Only the low byte
        // of buttonRepeats is written here. Each timing writes 1 or 0, then high, then low.
        return "transmit_custom(" + MainActivity.buttonFrequencies[button][remote] + "," + codes(button, remote) + ","
                + MainActivity.buttonCommandBits[button][remote] + "," + MainActivity.buttonAddressBits[button][remote] + ","
                + (MainActivity.buttonLittleEndian[button][remote] ? 0 : 1) + "," + MainActivity.buttonOrders[button][remote] + ","
                + (MainActivity.buttonRepeats[button][remote] & 255) + "," + MainActivity.buttonRepeatIntervals[button][remote] + ","
                + timing(MainActivity.buttonStartEnabled, MainActivity.buttonStartHigh, MainActivity.buttonStartLow, button, remote) + ","
                + timing(MainActivity.buttonOneEnabled, MainActivity.buttonOneHigh, MainActivity.buttonOneLow, button, remote) + ","
                + timing(MainActivity.buttonZeroEnabled, MainActivity.buttonZeroHigh, MainActivity.buttonZeroLow, button, remote) + ","
                + timing(MainActivity.buttonTrailEnabled, MainActivity.buttonTrailHigh, MainActivity.buttonTrailLow, button, remote) + ")"
                + MainActivity.newLine;
    }

    /** transmit_nec(freq,command,address,highFirst,repeatMethod,repeats,interval). */
    public static String transmitNecLine(int button, int remote) {
        // repeats() writes the repeat method, count and interval, so 259 with interval 0 becomes
        // 1,3,0.
        return "transmit_nec(" + MainActivity.buttonFrequencies[button][remote] + "," + codes(button, remote) + ","
                + (MainActivity.buttonHighFirst[button][remote] ? 1 : 0) + "," + repeats(button, remote) + ")" + MainActivity.newLine;
    }

    /** transmit_jvc(freq,command,address,repeatMethod,repeats,interval). */
    public static String transmitJvcLine(int button, int remote) {
        return "transmit_jvc(" + MainActivity.buttonFrequencies[button][remote] + "," + codes(button, remote) + ","
                + repeats(button, remote) + ")" + MainActivity.newLine;
    }

    /** transmit_sirc(freq,command,address,mode,repeats,interval) and, extended, extra value and bits. */
    public static String transmitSircLine(int button, int remote) {
        int mode = MainActivity.buttonSircModes[button][remote];
        String line = "transmit_sirc(" + MainActivity.buttonFrequencies[button][remote] + "," + codes(button, remote) + "," + mode + ","
                + (MainActivity.buttonRepeats[button][remote] & 255) + "," + MainActivity.buttonRepeatIntervals[button][remote];
        // Only SIRC mode 2 adds the extra value, in code's number form, and its bit count.
        if (mode == 2) {
            line += "," + code(MainActivity.buttonExtraValues[button][remote]) + "," + MainActivity.buttonExtraBits[button][remote];
        }
        return line + ")" + MainActivity.newLine;
    }

    /** transmit_rc5(freq,command,address,highFirst,repeats,interval). */
    public static String transmitRc5Line(int button, int remote) {
        return "transmit_rc5(" + MainActivity.buttonFrequencies[button][remote] + "," + codes(button, remote) + ","
                + (MainActivity.buttonHighFirst[button][remote] ? 1 : 0) + "," + (MainActivity.buttonRepeats[button][remote] & 255) + ","
                + MainActivity.buttonRepeatIntervals[button][remote] + ")" + MainActivity.newLine;
    }

    /** transmit_rc6(freq,command,address,field,repeats,interval) and, with a field, the two bit counts. */
    public static String transmitRc6Line(int button, int remote) {
        int field = MainActivity.buttonFields[button][remote];
        String line = "transmit_rc6(" + MainActivity.buttonFrequencies[button][remote] + "," + codes(button, remote) + "," + field + ","
                + (MainActivity.buttonRepeats[button][remote] & 255) + "," + MainActivity.buttonRepeatIntervals[button][remote];
        // A field other than 0 also writes the command and address bit counts; field 0 writes
        // neither.
        if (field != 0) {
            line += "," + MainActivity.buttonCommandBits[button][remote] + "," + MainActivity.buttonAddressBits[button][remote];
        }
        return line + ")" + MainActivity.newLine;
    }

    /** transmit_raw(freq,"pattern"). */
    public static String transmitRawLine(int button, int remote) {
        return "transmit_raw(" + MainActivity.buttonFrequencies[button][remote] + "," + quote(MainActivity.buttonRawPatterns[button][remote])
                + ")" + MainActivity.newLine;
    }

    /** Text in quotes; a quote inside is written as \" as the parser reads it. */
    private static String quote(String text) {
        // null becomes "", and a"b becomes "a\"b". All other characters pass unchanged.
        return "\"" + (text == null ? "" : text.replace("\"", "\\\"")) + "\"";
    }

    private static String rgb(int colour) {
        // The three low bytes, red first: 0x10FF80 gives 16,255,128.
        return ((colour >> 16) & 255) + "," + ((colour >> 8) & 255) + "," + (colour & 255);
    }

    private static String codes(int button, int remote) {
        return code(MainActivity.buttonCommandValues[button][remote]) + "," + code(MainActivity.buttonAddressValues[button][remote]);
    }

    /**
     * A value as the parser reads it back the same: a negative value is the sign-bit form of a
     * 32-bit decimal, any other is written in hex.
     */
    private static String code(long value) {
        // -1 is written 4294967295, and 255 is written 0xff. A negative value below the 32-bit
        // range keeps only its low 32 bits.
        return value < 0 ? String.valueOf(value & 0xFFFFFFFFL) : "0x" + Long.toHexString(value);
    }

    private static String repeats(int button, int remote) {
        int repeats = MainActivity.buttonRepeats[button][remote];
        // Bit 8 (values 256 and up) is the repeat method flag, and the low byte is the count: 259
        // gives 1,3.
        return (repeats >= 256 ? 1 : 0) + "," + (repeats & 255) + "," + MainActivity.buttonRepeatIntervals[button][remote];
    }

    private static String timing(boolean[][] enabled, int[][] high, int[][] low, int button, int remote) {
        return (enabled[button][remote] ? 1 : 0) + "," + high[button][remote] + "," + low[button][remote];
    }

    // Loading =====================================================================================

    /** The bitmap of the queued image being loaded, for saveBackgroundImages. */
    public static Bitmap queuedImage;

    /** Imports the downloaded text (source 1) or the pasted text (source 2). */
    public static void importText(int source) {
        // A paste clears exportPath, while a download keeps it. Both go through parseScript, so
        // imported remotes land after the existing ones.
        if (source == 2) MainActivity.exportPath = "";
        parseScript(source == 1 ? MainActivity.downloadedText.toString() : MainActivity.pastedText);
    }

    /** Imports the file of the app folder named importFileName. */
    public static void importAppFile() {
        MainActivity.exportPath = "";
        File file = new File(MainActivity.appDirectory, MainActivity.importFileName);
        StringBuilder text = new StringBuilder();
        // Lines are read as UTF-8 and joined with \n, whatever line ends the file used. A read
        // failure logs an error and imports nothing, not even the lines already read.
        try (BufferedReader reader = new BufferedReader(new InputStreamReader(new FileInputStream(file), "UTF-8"))) {
            String line;
            while ((line = reader.readLine()) != null) text.append(line).append('\n');
        } catch (IOException e) {
            MainActivity.addLog(1, 3, "ERROR: Could not read file " + MainActivity.importFileName);
            return;
        }
        parseScript(text.toString());
    }

    /**
     * Feeds each line to the parser; new remotes land after the existing ones. Errors are logged
     * with their line number, and codes 200 and up end the import.
     */
    public static void parseScript(String text) {
        int before = MainActivity.remoteCount;
        // The parser writes into currentRemote, which starts at the first free slot, so no loaded
        // remote is overwritten.
        MainActivity.currentRemote = MainActivity.remoteCount;
        MainActivity.remoteOpen = false;
        MainActivity.buttonCreated = false;
        // values that some transmit lines store without reading them start as in a new app
        RemoteScriptParser.highFirst = false;
        RemoteScriptParser.extraValue = 0;
        RemoteScriptParser.extraBits = 0;
        // The limit -1 keeps trailing empty strings, so n + 1 always matches the line's number in
        // the text.
        String[] lines = text.split("\n", -1);
        for (int n = 0; n < lines.length; n++) {
            String line = lines[n];
            // Files with CRLF line ends leave a \r on each line, and it is removed here.
            if (line.endsWith("\r")) line = line.substring(0, line.length() - 1);
            // the save header and its date line are not script lines
            if (line.startsWith("Acmeware IR Remote File") || line.matches("\\d{4}-\\d\\d-\\d\\d \\d\\d:\\d\\d:\\d\\d")) continue;
            MainActivity.currentLine = line;
            // parseLine reads currentLine and returns 0 for success. Any other code is shown with
            // the 1-based line number.
            int code = RemoteScriptParser.parseLine();
            if (code != 0) {
                RemoteScriptParser.showParseError(code, n + 1, line);
                if (code >= 200) {
                    // Clearing remoteOpen before the break keeps the half-built remote from being
                    // stored below. Remotes stored before the error stay.
                    MainActivity.remoteOpen = false;
                    break;
                }
            }
        }
        // A remote still open at the end of the text has no later line to close it, so it is
        // stored here.
        if (MainActivity.remoteOpen) RemoteScriptParser.storeRemote(MainActivity.currentRemote);
        MainActivity.remoteOpen = false;
        MainActivity.buttonCreated = false;
        // The count is the slots gained: 3 before and 5 after logs "2 remotes imported".
        MainActivity.addLog(0, 1, (MainActivity.remoteCount - before) + " remotes imported");
        updateLayout();
        updateBoard();
        MainActivity.backgroundReloadRequested = true;
        MainActivity.previewReloadRequested = true;
    }

    /** Loads the queued image named by a URL or a path; true when it failed. */
    public static boolean loadQueuedImage() {
        // The name at imageQueueNext is read as a URL when it contains ://, and otherwise as a
        // file path. The result is true on failure and false on success.
        String name = MainActivity.imageQueueNames[MainActivity.imageQueueNext];
        try {
            InputStream in = name.contains("://") ? new URL(name).openStream() : new FileInputStream(name);
            return decodeQueued(in, name);
        } catch (IOException e) {
            MainActivity.addLog(1, 3, "ERROR: Could not load image " + name);
            return true;
        }
    }

    /** Loads the queued image from a file of the app folder; true when it failed. */
    public static boolean loadQueuedAppFolderImage() {
        String name = MainActivity.imageQueueNames[MainActivity.imageQueueNext];
        try {
            return decodeQueued(new FileInputStream(new File(MainActivity.appDirectory, name)), name);
        } catch (IOException e) {
            MainActivity.addLog(1, 3, "ERROR: Could not load image " + name);
            return true;
        }
    }

    private static boolean decodeQueued(InputStream in, String name) throws IOException {
        // The stream is closed even when decoding throws. A stream that decodes to no bitmap logs
        // an error and counts as a failure. On success, imageWidth and imageHeight hold the
        // image's size.
        try {
            queuedImage = BitmapFactory.decodeStream(in);
        } finally {
            in.close();
        }
        if (queuedImage == null) {
            MainActivity.addLog(1, 3, "ERROR: Not an image " + name);
            return true;
        }
        MainActivity.imageWidth = queuedImage.getWidth();
        MainActivity.imageHeight = queuedImage.getHeight();
        return false;
    }

    /** Makes remote as the one shown and edited. */
    public static void applyGroupSelection(int remote) {
        // Button indexes belong to the old remote, so the selection is cleared. Then the
        // background reload is requested, the remote's grid settings are taken, and
        // updatePatternLayout is called.
        MainActivity.activeSlot = remote;
        MainActivity.selectedIndex = -1;
        MainActivity.backgroundReloadRequested = true;
        loadGrid(remote);
        MainActivity.instance.updatePatternLayout();
    }

    /** Makes remote's own grid the editor's: its size, whether it shows and whether buttons snap to it. */
    public static void loadGrid(int remote) {
        // These editor-wide values are per remote. panelClick writes a snap change back to
        // remoteSnapToGrid, so switching remotes restores it.
        MainActivity.gridSize = MainActivity.remoteGridSizes[remote];
        MainActivity.gridShown = MainActivity.remoteGridShown[remote];
        MainActivity.snapToGrid = MainActivity.remoteSnapToGrid[remote];
    }

    public static void applyButtonSelection(int button) {
        MainActivity.selectedIndex = button;
    }

    // Editor ========================================================================================

    private static float dragStartX, dragStartY;
    /**
     * The finger position and button centre at ACTION_DOWN. Each move places the button at its
     * origin plus the finger's whole offset, so rounding errors never add up.
     */
    private static int dragOriginX, dragOriginY;
    /** The button that Copy remembered for Paste. */
    private static int pasteRemote = -1, pasteButton = -1;

    /** Every table held per button, [button][remote]. */
    public static Object[] buttonTables() {
        // Each entry is a 2D array indexed [button][remote], of any element type. copyButton and
        // resetButtons reach the per-button fields only through this list, so a new per-button
        // table must be added here, or copy, delete and reset will leave it behind.
        return new Object[] {MainActivity.buttonCenterXs, MainActivity.buttonCenterYs, MainActivity.buttonSizes,
            MainActivity.buttonShapes, MainActivity.buttonColorEffects, MainActivity.buttonIcons, MainActivity.buttonIconRotations,
            MainActivity.buttonIconRed, MainActivity.buttonIconGreen, MainActivity.buttonIconBlue, MainActivity.buttonHasText,
            MainActivity.buttonLabels, MainActivity.buttonTextSizes, MainActivity.buttonTextRotations, MainActivity.buttonTextRed,
            MainActivity.buttonTextGreen, MainActivity.buttonTextBlue, MainActivity.buttonTextOffsetX, MainActivity.buttonTextOffsetY,
            MainActivity.buttonTransmitTypes, MainActivity.buttonFrequencies, MainActivity.buttonRepeats, MainActivity.buttonOrders,
            MainActivity.buttonFields, MainActivity.buttonCommandBits, MainActivity.buttonAddressBits, MainActivity.buttonExtraBits,
            MainActivity.buttonCommandValues, MainActivity.buttonAddressValues, MainActivity.buttonExtraValues, MainActivity.buttonRepeatIntervals,
            MainActivity.buttonStartHigh, MainActivity.buttonStartLow, MainActivity.buttonStartEnabled,
            MainActivity.buttonZeroHigh, MainActivity.buttonZeroLow, MainActivity.buttonZeroEnabled, MainActivity.buttonTrailHigh,
            MainActivity.buttonTrailLow, MainActivity.buttonTrailEnabled, MainActivity.buttonOneHigh, MainActivity.buttonOneLow,
            MainActivity.buttonOneEnabled, MainActivity.buttonRawPatterns, MainActivity.buttonHighFirst, MainActivity.buttonSircModes,
            MainActivity.buttonLittleEndian};
    }

    static Object[] remoteTables() {
        // The same idea per remote, with 1D tables. copyRemote, removeRemote and resetRemotes move
        // or clear remotes only through this list.
        return new Object[] {MainActivity.frameNames, MainActivity.frameWidths, MainActivity.frameHeights, MainActivity.frameCellCounts,
            MainActivity.remoteTitleColors, MainActivity.backgroundModes, MainActivity.backgroundValues, MainActivity.remoteGridSizes,
            MainActivity.remoteGridShown, MainActivity.remoteSnapToGrid, MainActivity.backgroundImageNames, MainActivity.remotePreviewIndexes};
    }

    /** Sets every entry of a table back to the value it starts with. */
    private static void clearTable(Object table) {
        // A fresh array of the same element type is all zero, false or null, and arraycopy writes
        // it over the table in place, so other references to the table see the change.
        // remotePreviewIndexes therefore becomes 0, not -1.
        int length = Array.getLength(table);
        System.arraycopy(Array.newInstance(table.getClass().getComponentType(), length), 0, table, 0, length);
    }

    static void copyButton(int fromButton, int fromRemote, int toButton, int toRemote) {
        for (Object table : buttonTables()) {
            // Array.get and Array.set box and unbox, so one loop serves int, long, boolean and
            // String tables. Object values such as strings are shared, not copied.
            Array.set(Array.get(table, toButton), toRemote, Array.get(Array.get(table, fromButton), fromRemote));
        }
    }

    /** Copies remote from into slot to, with all its buttons. */
    static void copyRemote(int from, int to) {
        for (Object table : remoteTables()) Array.set(table, to, Array.get(table, from));
        // All 100 button rows are copied whatever frameCellCounts says, so rows beyond the count
        // come along too.
        for (int button = 0; button < 100; button++) copyButton(button, from, button, to);
        // Both slots share the same preview bitmap. An index of -1 stays -1, and any other index
        // is pointed at the new slot.
        previews[to] = previews[from];
        previewKeys[to] = previewKeys[from];
        if (MainActivity.remotePreviewIndexes[to] >= 0) MainActivity.remotePreviewIndexes[to] = to;
    }

    /** Runs one script line into the parser's build slot 200, as an import does. */
    public static int buildLine(String line) {
        // remoteOpen is set for this one line only, so the line is parsed as if inside an open
        // remote. The parser's result code is returned unchanged.
        MainActivity.remoteOpen = true;
        MainActivity.currentLine = line;
        int code = RemoteScriptParser.parseLine();
        MainActivity.remoteOpen = false;
        return code;
    }

    /** A new remote after the others, opened in the editor. */
    public static void newRemote(MainActivity activity) {
        // At 200 remotes the dialog is shown and nothing is created.
        if (MainActivity.remoteCount >= 200) {
            activity.showMaxRemotesDialog();
            return;
        }
        MainActivity.remoteOpen = false;
        // The default remote is 300 by 600 with a dark colour, named by the next number: with 4
        // remotes the line is new_remote("Remote 5",300,600,#303040).
        MainActivity.currentLine = "new_remote(\"Remote " + (MainActivity.remoteCount + 1) + "\",300,600,#303040)";
        RemoteScriptParser.parseLine();
        MainActivity.remoteOpen = false;
        int slot = MainActivity.remoteCount;
        // storeRemote writes into the first free slot. applyGroupSelection then opens that slot,
        // and setMode(1) switches to the editor.
        RemoteScriptParser.storeRemote(slot);
        applyGroupSelection(slot);
        activity.setMode(1);
        MainActivity.addLog(0, 1, "New remote " + MainActivity.frameNames[slot]);
    }

    public static void duplicateRemote(MainActivity activity) {
        if (MainActivity.remoteCount >= 200) {
            activity.showMaxRemotesDialog();
            return;
        }
        int slot = MainActivity.remoteCount;
        // The copy goes to the first free slot and gets " copy" appended, so "TV" becomes "TV
        // copy". It then becomes the active remote.
        copyRemote(MainActivity.activeSlot, slot);
        MainActivity.frameNames[slot] = MainActivity.frameNames[slot] + " copy";
        MainActivity.remoteCount++;
        applyGroupSelection(slot);
        refreshRemote();
    }

    /** Deletes the shown remote, after asking when confirmDeleteEnabled. */
    public static void deleteRemote(MainActivity activity) {
        if (MainActivity.confirmDeleteEnabled) {
            // With confirmation on, removeRemote runs later from the dialog, and it reads
            // activeSlot at that time, not now.
            activity.confirm("Delete remote \"" + MainActivity.frameNames[MainActivity.activeSlot] + "\"?", RemoteCodec::removeRemote);
        } else {
            removeRemote();
        }
    }

    static void removeRemote() {
        if (MainActivity.remoteCount <= 0) return;
        // Each later remote moves down one slot, with its buttons and preview, so the slots stay
        // contiguous. The old last slot keeps its data but falls outside remoteCount.
        for (int slot = MainActivity.activeSlot; slot < MainActivity.remoteCount - 1; slot++) copyRemote(slot + 1, slot);
        MainActivity.remoteCount--;
        // The same slot stays selected, or the new last one. Removing slot 2 of 3 selects 1;
        // removing the only remote selects 0 with remoteCount 0.
        applyGroupSelection(Math.max(0, Math.min(MainActivity.activeSlot, MainActivity.remoteCount - 1)));
        refreshRemote();
        MainActivity.previewReloadRequested = true;
    }

    /** A new button in the middle of the shown remote, with the defaults of a script's add_button. */
    static void newButton() {
        int slot = MainActivity.activeSlot;
        int count = MainActivity.frameCellCounts[slot];
        if (count >= 100) {
            MainActivity.addLog(1, 0, "A remote holds at most 100 buttons");
            return;
        }
        // Remote 200 is a scratch slot. It is emptied and given the shown remote's size, and the
        // parsed button 0 is then copied to the end of the shown remote.
        MainActivity.frameCellCounts[200] = 0;
        MainActivity.frameWidths[200] = MainActivity.frameWidths[slot];
        MainActivity.frameHeights[200] = MainActivity.frameHeights[slot];
        // Empty arguments leave shape, colour and the rest to the parser. A 300 by 600 remote
        // gives add_button(150,300,,,,), using integer halves.
        buildLine("add_button(" + MainActivity.frameWidths[slot] / 2 + "," + MainActivity.frameHeights[slot] / 2 + ",,,,)");
        copyButton(0, 200, count, slot);
        MainActivity.frameCellCounts[slot] = count + 1;
        MainActivity.selectedIndex = count;
    }

    /** A copy of button from remote, added to the shown remote. */
    static void addCopy(int remote, int button) {
        int slot = MainActivity.activeSlot;
        int count = MainActivity.frameCellCounts[slot];
        // This guards against a remembered remote or button that no longer exists, including the
        // -1 of a Paste before any Copy.
        if (count >= 100 || remote < 0 || remote >= MainActivity.remoteCount || button >= MainActivity.frameCellCounts[remote]) return;
        copyButton(button, remote, count, slot);
        // The copy moves right by one grid step, capped at the width: x 280 with grid 30 in a 300
        // wide remote lands at 300.
        MainActivity.buttonCenterXs[count][slot] = Math.min(MainActivity.frameWidths[slot],
                MainActivity.buttonCenterXs[count][slot] + MainActivity.gridSize);
        MainActivity.frameCellCounts[slot] = count + 1;
        MainActivity.selectedIndex = count;
    }

    static void removeButton() {
        int slot = MainActivity.activeSlot;
        int selected = MainActivity.selectedIndex;
        if (selected < 0 || selected >= MainActivity.frameCellCounts[slot]) return;
        // Later buttons move down one row, keeping the order they are drawn and hit-tested in. The
        // selection is then cleared because its index is gone.
        for (int button = selected; button < MainActivity.frameCellCounts[slot] - 1; button++) copyButton(button + 1, slot, button, slot);
        MainActivity.frameCellCounts[slot]--;
        MainActivity.selectedIndex = -1;
    }

    /** The editor's action bar: new, copy, paste, delete and pick a button. */
    static void buttonAction(MainActivity activity, int action) {
        int slot = MainActivity.activeSlot;
        boolean selected = MainActivity.selectedIndex >= 0 && MainActivity.selectedIndex < MainActivity.frameCellCounts[slot];
        // action is the fifth of the action bar that was touched, 0 to 4 from left to right.
        if (action == 0) {
            newButton();
        } else if (action == 1 && selected) {
            // Copy remembers the button for later pastes and adds one copy at once.
            pasteRemote = slot;
            pasteButton = MainActivity.selectedIndex;
            addCopy(slot, MainActivity.selectedIndex);
        } else if (action == 2) {
            // Paste works across remotes: the remembered button may belong to another remote, and
            // addCopy checks that it still exists.
            addCopy(pasteRemote, pasteButton);
        } else if (action == 3 && selected) {
            // When confirmed later, removeButton reads selectedIndex at that time.
            if (MainActivity.confirmButtonDeleteEnabled) activity.confirm("Delete this button?", RemoteCodec::removeButton);
            else removeButton();
        } else if (action == 4) {
            activity.showSelectionDialog(1);
        }
    }

    /** Touch in the editor: tabs, the board, the panel and the action bar. */
    public static void editorTouch(MainActivity activity, int action, float x, float y) {
        int slot = MainActivity.activeSlot;
        int selected = MainActivity.selectedIndex;
        int editMode = MainActivity.editMode;
        // Lifting or cancelling clears both the drag and the held nudge flag.
        if (action == MotionEvent.ACTION_UP || action == MotionEvent.ACTION_CANCEL) {
            MainActivity.editorButtonHeld = false;
            MainActivity.buttonDragging = false;
            return;
        }
        if (action == MotionEvent.ACTION_MOVE) {
            if (!MainActivity.buttonDragging || selected < 0) return;
            float scale = MainActivity.cellScale;
            // Finger movement is divided by the board scale to get remote units. At scale 2, a 30
            // px move is 15 units, so an origin of 100 becomes 115; with grid 10 this snaps to
            // round(11.5) * 10 = 120.
            int newX = Math.round(dragOriginX + (x - dragStartX) / scale);
            int newY = Math.round(dragOriginY + (y - dragStartY) / scale);
            if (MainActivity.snapToGrid && MainActivity.gridSize > 0) {
                newX = Math.round((float) newX / MainActivity.gridSize) * MainActivity.gridSize;
                newY = Math.round((float) newY / MainActivity.gridSize) * MainActivity.gridSize;
            }
            // The centre is clamped inside the remote's frame on both axes.
            MainActivity.buttonCenterXs[selected][slot] = Math.max(0, Math.min(MainActivity.frameWidths[slot], newX));
            MainActivity.buttonCenterYs[selected][slot] = Math.max(0, Math.min(MainActivity.frameHeights[slot], newY));
            return;
        }
        if (action != MotionEvent.ACTION_DOWN) return;
        // editMode and selected were captured before editorDown, so afterwards a change of tab or
        // selection can be detected.
        editorDown(activity, x, y, slot);
        // the raw pattern layout follows a change of panel or of the selected button
        if (MainActivity.editMode != editMode || MainActivity.selectedIndex != selected) activity.updatePatternLayout();
    }

    private static void editorDown(MainActivity activity, float x, float y, int slot) {
        int selected = MainActivity.selectedIndex;
        if (MainActivity.remoteCount <= 0) {
            // With no remotes, only a touch within the create button's height does anything; its
            // left and right edges are not checked.
            if (y >= MainActivity.createTop && y <= MainActivity.createTop + MainActivity.createHeight) newRemote(activity);
            return;
        }
        activity.feedback(activity.selectVibrateMillis);
        if (y < menuHeight * 2) {
            // Every touch above twice menuHeight picks a tab, a ninth of the width each and capped
            // at 9. x at half the width gives 4 + 1 = 5, the Text tab.
            MainActivity.editMode = Math.min(9, (int) (x / (MainActivity.screenWidth / 9.0f)) + 1);
        } else if (y >= actionTop) {
            // The action bar is cut into fifths of the width, matching drawEditBoard's five icons.
            buttonAction(activity, (int) (x / (MainActivity.screenWidth / 5.0f)));
        } else if (y >= panelTop) {
            int editMode = MainActivity.editMode;
            if (editMode < 1) return;
            int columns = panelColumns(editMode);
            int count = panelCount(editMode);
            float cell = MainActivity.screenWidth / (float) columns;
            float rowHeight = Math.min(cell, (actionTop - panelTop) / ((count + columns - 1) / columns));
            // The index is row times columns plus column: in the 8-column icon panel, a touch in
            // row 1, column 2 is index 10. A touch past the last control (index ≥ count) does
            // nothing.
            int index = (int) ((y - panelTop) / rowHeight) * columns + (int) (x / cell);
            if (index < count) panelClick(activity, editMode, index, slot, selected);
        } else if (y >= areaTop && y < areaBottom) {
            // the button under the touch, the one drawn last first
            float boardX = (x - MainActivity.boardLeft) / MainActivity.cellScale;
            float boardY = (y - MainActivity.boardTop) / MainActivity.cellScale;
            // Tapping empty board clears the selection. A hit selects the button and starts a drag
            // from its current centre.
            MainActivity.selectedIndex = -1;
            for (int button = MainActivity.frameCellCounts[slot] - 1; button >= 0; button--) {
                float half = MainActivity.buttonSizes[button][slot] * 0.5f;
                if (Math.abs(boardX - MainActivity.buttonCenterXs[button][slot]) <= half
                        && Math.abs(boardY - MainActivity.buttonCenterYs[button][slot]) <= half) {
                    MainActivity.selectedIndex = button;
                    MainActivity.buttonDragging = true;
                    dragStartX = x;
                    dragStartY = y;
                    dragOriginX = MainActivity.buttonCenterXs[button][slot];
                    dragOriginY = MainActivity.buttonCenterYs[button][slot];
                    break;
                }
            }
        }
    }

    /** Bit counts that a protocol fixes, set when a button takes it. */
    private static final int[][] PROTOCOL_BITS = {{8, 8}, {8, 8}, {8, 8}, {8, 8}, {7, 5}, {6, 5}, {8, 8}, {8, 8}};

    /** A control of the panel of editMode, by its place in the panel's grid. */
    static void panelClick(MainActivity activity, int editMode, int index, int slot, int selected) {
        boolean button = selected >= 0 && selected < MainActivity.frameCellCounts[slot];
        // Panels 8 and 9, and the Grid and Snap controls, act on the remote, so they work with no
        // button selected. Every other control needs one.
        if (editMode == 8) {
            if (index == 0) activity.showRemoteNameDialog();
            else if (index == 1) activity.showRemoteSizeDialog();
            else if (index == 2) activity.showGridDialog();
            else if (index == 3) newRemote(activity);
            else if (index == 4) duplicateRemote(activity);
            else if (index == 5) deleteRemote(activity);
            else activity.showSelectionDialog(0);
            return;
        }
        if (editMode == 9) {
            if (index == 0) {
                activity.showBackgroundColourDialog();
            } else if (index < 4) {
                // A built-in choice 1 to 3 is stored as value 0 to 2 with offset 0, after
                // clearSlotImages(slot, false) runs for the slot.
                MainActivity.clearSlotImages(slot, false);
                MainActivity.backgroundModes[slot] = 1;
                MainActivity.backgroundValues[slot] = index - 1;
                MainActivity.backgroundReloadRequested = true;
            } else {
                activity.showBackgroundImageDialog();
            }
            return;
        }
        if (editMode == 1 && index == 4) {
            activity.showGridDialog();
            return;
        }
        if (editMode == 1 && index == 5) {
            // Both the editor's flag and the remote's own copy change, so loadGrid restores the
            // choice later.
            MainActivity.snapToGrid = !MainActivity.snapToGrid;
            MainActivity.remoteSnapToGrid[slot] = MainActivity.snapToGrid;
            return;
        }
        if (!button) {
            MainActivity.addLog(1, 0, "Select a button first");
            return;
        }
        switch (editMode) {
            case 1:
                // Directions 0 to 3 follow the words Up, Down, Left and Right. editorButtonHeld is
                // set for the posted editorRepeatRunnable, and editorTouch clears it on ACTION_UP.
                MainActivity.nudgeDirection = index;
                MainActivity.editorButtonHeld = true;
                activity.handler.post(activity.editorRepeatRunnable);
                break;
            case 2:
                activity.showButtonSizeDialog();
                break;
            case 3:
                MainActivity.buttonShapes[selected][slot] = index;
                break;
            case 4:
                MainActivity.buttonColorEffects[selected][slot] = index;
                break;
            case 5:
                if (index == 0) {
                    activity.showTextDialog();
                } else {
                    MainActivity.buttonTextOffsetX[selected][slot] = 0;
                    MainActivity.buttonTextOffsetY[selected][slot] = 0;
                }
                break;
            case 6:
                // Indexes 0 to 32 choose the icon, 0 being none. 33 turns it by 45 degrees, with
                // 315 going back to 0, and 34 opens the icon colour dialog.
                if (index < 33) MainActivity.buttonIcons[selected][slot] = index;
                else if (index == 33) MainActivity.buttonIconRotations[selected][slot] = (MainActivity.buttonIconRotations[selected][slot] + 45) % 360;
                else activity.showIconColourDialog();
                break;
            default:
                // Choosing a type sets the bit counts from PROTOCOL_BITS (SIRC 7 and 5, RC5 6 and
                // 5, the others 8 and 8), overwriting the button's own. frameCounter takes the
                // type, with raw giving 0. The raw pattern view shows only for type 7.
                if (index < 8) {
                    MainActivity.buttonTransmitTypes[selected][slot] = index;
                    MainActivity.frameCounter = index <= 6 ? index : 0;
                    MainActivity.buttonCommandBits[selected][slot] = PROTOCOL_BITS[index][0];
                    MainActivity.buttonAddressBits[selected][slot] = PROTOCOL_BITS[index][1];
                    activity.showPatternLayout(index == 7);
                } else {
                    // Indexes 8 to 18 are the code words, passed on as 0 to 10.
                    activity.codeControl(index - 8);
                }
                break;
        }
    }

    // IR ============================================================================================

    /** The RC5 and RC6 toggle bit, flipped on each new press. */
    private static int toggle;

    /**
     * Encodes a button's IR code and queues it, with its frequency and length, in the 10-slot
     * ring that the transmit thread sends. A held button (repeat) sends the repeat form.
     */
    public static void sendButton(int remote, int button, boolean repeat, boolean fromEditor) {
        // An index outside the remote's buttons sends nothing.
        if (remote < 0 || button < 0 || button >= MainActivity.frameCellCounts[remote]) return;
        // The toggle flips only for a new press, so every repeat of a held button carries the same
        // RC5 or RC6 toggle value.
        if (!repeat) toggle ^= 1;
        int[] pattern = encode(remote, button, repeat);
        if (pattern == null || pattern.length == 0) {
            // A held button with no code logs only once, on its first press, unless it is sent
            // from the editor.
            if (fromEditor || !repeat) MainActivity.addLog(1, 0, "This button has no IR code");
            return;
        }
        int duration = 0;
        // The pattern's total length in microseconds, queued with it.
        for (int value : pattern) duration += value;
        synchronized (MainActivity.pulseLengths) {
            // pending is queuedCount - sentCount, and at 10 the ring is full and the press is
            // dropped. The free slot is queueIndex plus pending, mod 10: queueIndex 8 with 2
            // pending writes slot 0.
            if (MainActivity.queuedCount - MainActivity.sentCount >= 10) return;
            int slot = (MainActivity.queueIndex + MainActivity.queuedCount - MainActivity.sentCount) % 10;
            MainActivity.pulseBuffers[slot] = pattern;
            MainActivity.pulseLengths[slot] = pattern.length;
            MainActivity.pulseDurations[slot] = duration;
            MainActivity.pulseFrequencies[slot] = MainActivity.buttonFrequencies[button][remote];
            MainActivity.queuedCount++;
        }
    }

    /** Marks and spaces in µs, mark first; equal neighbours are joined and zero lengths dropped. */
    static final class Pulses {
        /**
         * Even indexes are marks and odd ones spaces, and values[0] is always a mark. The array
         * doubles when full.
         */
        private int[] values = new int[64];
        private int count;

        void add(boolean mark, int micros) {
            // Zero and negative lengths vanish, and a space before any mark is dropped, so the
            // pattern always starts with a mark.
            if (micros <= 0) return;
            if (count == 0 && !mark) return;
            // count odd means the last value is a mark, and a new value of the same kind is added
            // onto the last one. In RC5, a 0 bit followed by a 1 bit gives 889 space then 889
            // space, joined as 1778.
            if (count > 0 && (count % 2 == 1) == mark) {
                values[count - 1] += micros;
                return;
            }
            if (count == values.length) values = java.util.Arrays.copyOf(values, count * 2);
            values[count++] = micros;
        }

        void pair(int mark, int space) {
            add(true, mark);
            add(false, space);
        }

        /** Bits of value, least significant first or not, each as its mark and space pair. */
        void bits(long value, int bits, boolean lsbFirst, int[] zero, int[] one) {
            for (int n = 0; n < bits; n++) {
                // lsbFirst sends bit 0 first: value 6 in 3 bits goes 0, 1, 1, and otherwise 1, 1,
                // 0.
                int bit = lsbFirst ? n : bits - 1 - n;
                int[] pair = ((value >> bit) & 1) != 0 ? one : zero;
                pair(pair[0], pair[1]);
            }
        }

        /** Manchester bits, most significant first: a bit is half low-high or high-low by rc6. */
        void manchester(long value, int bits, int half, boolean rc6) {
            for (int n = bits - 1; n >= 0; n--) {
                boolean one = ((value >> n) & 1) != 0;
                // RC5 sends a one as space then mark, RC6 as mark then space
                boolean markFirst = rc6 == one;
                // With rc6 false, a one gives space then mark. The space of RC5's first start bit
                // comes before any mark and is dropped by add, so the frame opens with a mark.
                add(markFirst, half);
                add(!markFirst, half);
            }
        }

        int duration() {
            int total = 0;
            for (int n = 0; n < count; n++) total += values[n];
            return total;
        }

        int[] toArray() {
            // a pattern ends with a mark
            int length = count % 2 == 0 ? count - 1 : count;
            return java.util.Arrays.copyOf(values, Math.max(0, length));
        }
    }

    /** Field orders of custom codes: C command, A address, c and a their inverses. */
    private static final String[] ORDERS = {"C", "CA", "AC", "AaCc", "CcAa", "ACc", "CcA", "AaC", "CAa", "ACac", "CAca"};

    /** A button's whole signal: its frames with their repeats and gaps, in µs. */
    public static int[] encode(int remote, int button, boolean repeat) {
        int type = MainActivity.buttonTransmitTypes[button][remote];
        long command = MainActivity.buttonCommandValues[button][remote];
        long address = MainActivity.buttonAddressValues[button][remote];
        int commandBits = MainActivity.buttonCommandBits[button][remote];
        int addressBits = MainActivity.buttonAddressBits[button][remote];
        // The low byte is the frame count, at least 1, and bit 8 is the repeat method. 259 sends 3
        // frames, the later ones in repeat form where the protocol has one.
        int repeats = Math.max(1, MainActivity.buttonRepeats[button][remote] & 255);
        boolean repeatMethod = MainActivity.buttonRepeats[button][remote] >= 256;
        // the interval between frames, in µs
        int interval = MainActivity.buttonRepeatIntervals[button][remote];
        Pulses out = new Pulses();
        if (type == 7) {
            String raw = MainActivity.buttonRawPatterns[button][remote];
            if (raw == null) return null;
            int position = 0;
            // Entries are comma separated and may be decimals, rounded: "9000, 4500.4, 560" gives
            // 9000, 4500, 560. Empty entries are skipped. A zero still takes its place in the mark
            // and space order, so the value after it joins the one before. One entry that is not a
            // number gives the button no code.
            for (String part : raw.split(",")) {
                part = part.trim();
                if (part.isEmpty()) continue;
                try {
                    // values alternate mark and space by their place in the list
                    out.add(position++ % 2 == 0, Math.round(Float.parseFloat(part)));
                } catch (NumberFormatException e) {
                    return null;
                }
            }
            // Raw patterns ignore repeats and the interval.
            return out.toArray();
        }
        for (int copy = 0; copy < repeats; copy++) {
            // The duration at the frame's start, used below to measure this frame's length.
            int start = out.duration();
            // second is true for every copy after the first, and for every copy when the button is
            // held.
            boolean second = copy > 0 || repeat;
            int gap;
            if (type == 2) {
                // NEC: 8 bit address and its inverse, or a 16 bit address, then command and inverse
                if (second && repeatMethod) {
                    // NEC's repeat form is a 9000 mark, a 2250 space and a 560 mark, with no data
                    // bits.
                    out.pair(9000, 2250);
                    out.add(true, 560);
                } else {
                    int[] zero = {560, 560};
                    int[] one = {560, 1690};
                    out.pair(9000, 4500);
                    // With buttonHighFirst set, the address is sent as 16 bits with no inverse.
                    if (MainActivity.buttonHighFirst[button][remote]) {
                        out.bits(address, 16, true, zero, one);
                    } else {
                        out.bits(address, 8, true, zero, one);
                        // bits() takes only the low 8 bits of the inverse, so address 0x04 sends
                        // 0x04 then 0xFB.
                        out.bits(~address, 8, true, zero, one);
                    }
                    out.bits(command, 8, true, zero, one);
                    out.bits(~command, 8, true, zero, one);
                    out.add(true, 560);
                }
                gap = 108000;
            } else if (type == 3) {
                // JVC: address then command, least significant bit first; repeats leave out the header
                int[] zero = {526, 526};
                int[] one = {526, 1574};
                // JVC repeats in repeat-method form start straight with the address bits.
                if (!(second && repeatMethod)) out.pair(8400, 4200);
                out.bits(address, 8, true, zero, one);
                out.bits(command, 8, true, zero, one);
                out.add(true, 526);
                gap = 55000;
            } else if (type == 4) {
                // SIRC: command, address and, extended, the extra field, least significant bit first
                int[] zero = {600, 600};
                int[] one = {1200, 600};
                // SIRC's bits differ in mark length (600 for 0, 1200 for 1), so its frame length
                // depends on the code. The field widths come from the button's bit counts.
                out.pair(2400, 600);
                out.bits(command, commandBits, true, zero, one);
                out.bits(address, addressBits, true, zero, one);
                if (MainActivity.buttonSircModes[button][remote] == 2) {
                    out.bits(MainActivity.buttonExtraValues[button][remote], MainActivity.buttonExtraBits[button][remote], true, zero, one);
                }
                gap = 45000;
            } else if (type == 5) {
                // RC5: start, field, toggle, 5 address and 6 command bits, Manchester at 889 µs
                long frame = (3L << 12) | ((long) toggle << 11) | ((address & 31) << 6) | (command & 63);
                if (!MainActivity.buttonHighFirst[button][remote]) {
                    // Without buttonHighFirst, both fields are bit-reversed in place: address 1
                    // (00001) becomes 16 (10000), and command 1 becomes 32. The top three bits are
                    // kept.
                    frame = (frame & (7L << 11)) | (Long.reverse(address & 31) >>> 59 << 6) | (Long.reverse(command & 63) >>> 58);
                }
                out.manchester(frame, 14, 889, false);
                gap = 114000;
            } else if (type == 6) {
                // RC6: leader, start bit, 3 field bits, double toggle bit, address and command
                out.pair(2666, 889);
                // A start bit of 1 above the 3 field bits makes 4 Manchester bits of 444 µs
                // halves: field 0 gives 1000.
                out.manchester((1L << 3) | (MainActivity.buttonFields[button][remote] & 7), 4, 444, true);
                // The toggle bit has halves of 889, twice the others: toggle 1 is mark then space,
                // and 0 is space then mark.
                out.add(toggle == 1, 889);
                out.add(toggle != 1, 889);
                out.manchester(address, addressBits, 444, true);
                out.manchester(command, commandBits, 444, true);
                gap = 2666 + 83000;
            } else if (type == 1) {
                // custom: start, the fields in their order and endianness, trail
                int[] zero = enabled(MainActivity.buttonZeroEnabled, MainActivity.buttonZeroHigh, MainActivity.buttonZeroLow, button, remote);
                int[] one = enabled(MainActivity.buttonOneEnabled, MainActivity.buttonOneHigh, MainActivity.buttonOneLow, button, remote);
                int[] head = enabled(MainActivity.buttonStartEnabled, MainActivity.buttonStartHigh, MainActivity.buttonStartLow, button, remote);
                int[] trail = enabled(MainActivity.buttonTrailEnabled, MainActivity.buttonTrailHigh, MainActivity.buttonTrailLow, button, remote);
                boolean lsbFirst = MainActivity.buttonLittleEndian[button][remote];
                int order = MainActivity.buttonOrders[button][remote];
                // Disabled timings come back as {0, 0}, which add drops, so a code with its start
                // or trail turned off simply has none.
                out.pair(head[0], head[1]);
                // An order outside the table falls back to 3, AaCc. A lower-case letter sends the
                // field inverted within its bit count; order 1 (CA) sends command then address.
                for (char field : ORDERS[order >= 0 && order < ORDERS.length ? order : 3].toCharArray()) {
                    long value = Character.toLowerCase(field) == 'c' ? command : address;
                    int bits = Character.toLowerCase(field) == 'c' ? commandBits : addressBits;
                    out.bits(Character.isLowerCase(field) ? ~value : value, bits, lsbFirst, zero, one);
                }
                out.pair(trail[0], trail[1]);
                gap = 40000;
            } else {
                // Type 0 and any unknown type have no code.
                return null;
            }
            // A space follows every frame but the last. It pads the frame to interval when set, or
            // else to the protocol's period, and is never under 10000 µs. An NEC frame with
            // address 0 and command 0 lasts 67980 µs, so 40020 µs of space fill the 108000 period.
            if (copy + 1 < repeats) {
                int length = out.duration() - start;
                int space = interval > 0 ? interval - length : gap - length;
                out.add(false, Math.max(space, 10000));
            }
        }
        return out.toArray();
    }

    private static int[] enabled(boolean[][] on, int[][] high, int[][] low, int button, int remote) {
        return on[button][remote] ? new int[] {high[button][remote], low[button][remote]} : new int[] {0, 0};
    }

    /** A value of bits bits in numberBase: decimal, hex digits, or binary digits padded to bits. */
    public static String formatValue(int bits, long value) {
        // With 8 bits, value 0x1FF gives 255: hex FF, binary 11111111, decimal 255. Value 5 in 8
        // bits gives binary 00000101. 0 bits or fewer give 0, and 63 or more leave the value
        // unmasked.
        long masked = bits <= 0 ? 0 : bits >= 63 ? value : value & ((1L << bits) - 1);
        if (MainActivity.numberBase == 16) return Long.toHexString(masked).toUpperCase();
        if (MainActivity.numberBase == 2) {
            StringBuilder binary = new StringBuilder(Long.toBinaryString(masked));
            while (binary.length() < bits) binary.insert(0, '0');
            return binary.toString();
        }
        return Long.toString(masked);
    }

    /** A decimal string of 2^31 or more, less 2^31. */
    public static String subtractSignBit(String digits) {
        // 2147483653 gives 5. Spaces around the digits are trimmed, and text BigInteger cannot
        // read throws NumberFormatException.
        return new BigInteger(digits.trim()).subtract(BigInteger.ONE.shiftLeft(31)).toString();
    }

    // Settings and resets =========================================================================

    private static SharedPreferences preferences() {
        return MainActivity.instance.getSharedPreferences("settings", Context.MODE_PRIVATE);
    }

    /** Restores the settings saved by saveSettings, or their defaults. */
    public static void applySettings() {
        SharedPreferences settings = preferences();
        // These defaults apply to keys never saved: creator mode, sound, haptics, names and both
        // delete confirmations on; keep screen on and auto close off.
        MainActivity.creatorMode = settings.getBoolean("creatorMode", true);
        MainActivity.soundEnabled = settings.getBoolean("sound", true);
        MainActivity.hapticsEnabled = settings.getBoolean("haptics", true);
        MainActivity.keepScreenOn = settings.getBoolean("keepScreenOn", false);
        MainActivity.drawEnabled = settings.getBoolean("names", true);
        MainActivity.confirmDeleteEnabled = settings.getBoolean("confirmDelete", true);
        MainActivity.confirmButtonDeleteEnabled = settings.getBoolean("confirmButtonDelete", true);
        MainActivity.autoCloseEnabled = settings.getBoolean("autoClose", false);
        // The window flag follows keepScreenOn on every call, so turning the setting off clears a
        // flag set earlier.
        if (MainActivity.keepScreenOn) {
            MainActivity.instance.getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        } else {
            MainActivity.instance.getWindow().clearFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        }
    }

    public static void saveSettings() {
        // commit writes before returning, so a later applySettings reads the new values.
        preferences().edit()
                .putBoolean("creatorMode", MainActivity.creatorMode)
                .putBoolean("sound", MainActivity.soundEnabled)
                .putBoolean("haptics", MainActivity.hapticsEnabled)
                .putBoolean("keepScreenOn", MainActivity.keepScreenOn)
                .putBoolean("names", MainActivity.drawEnabled)
                .putBoolean("confirmDelete", MainActivity.confirmDeleteEnabled)
                .putBoolean("confirmButtonDelete", MainActivity.confirmButtonDeleteEnabled)
                .putBoolean("autoClose", MainActivity.autoCloseEnabled)
                .commit();
    }

    /** Clears the stored settings, so applySettings gives the defaults. */
    public static void onButtonClick() {
        // Every key is removed, so each one falls back to its default in applySettings.
        preferences().edit().clear().commit();
    }

    public static void resetLayout() {
        // The list scrolls back to its start, and no button stays selected.
        MainActivity.scrollOffset = 0;
        MainActivity.scrollTarget = 0;
        MainActivity.selectedIndex = -1;
    }

    /** Empties the remote tables, frees every image slot with its file, and empties the previews and the image queue. */
    public static void resetRemotes() {
        // Each remote table is cleared in place. The image files of slots 1 to 200 are deleted
        // whether or not they exist.
        for (Object table : remoteTables()) clearTable(table);
        for (int image = 1; image < 201; image++) {
            new File(MainActivity.dataFile, FileNames.fileNameFor(image, new StringBuilder("image"))).delete();
        }
        for (Object table : new Object[] {MainActivity.imageLoaded, MainActivity.imageSlotUsed, MainActivity.imageWidths,
                MainActivity.imageHeights, MainActivity.imageQueueSlots, MainActivity.imageQueueModes, MainActivity.imageQueueNames,
                previews, previewKeys}) {
            clearTable(table);
        }
        // The queue positions and fetchedCount restart at 0, matching the emptied queue tables.
        MainActivity.imageQueueHead = MainActivity.imageQueueCount = MainActivity.imageQueueNext = MainActivity.fetchedCount = 0;
    }

    /** Empties the button tables of every remote and the shown remote's presses. */
    public static void resetButtons() {
        for (Object table : buttonTables()) {
            // Each table is an array of per-button rows, so clearing every row empties all
            // remotes' buttons at once.
            for (Object row : (Object[]) table) clearTable(row);
        }
        clearTable(MainActivity.buttonPressed);
        clearTable(MainActivity.pressTimes);
    }
}

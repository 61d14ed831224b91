/*
 * Positive-button handler of a remote-size dialog for the remote at index. It stores the scale
 * checkbox in MainActivity.scaleButtons, then parses and range-checks width and then height. When
 * both are valid and either differs from frameWidths or frameHeights at index, it writes the new
 * size. With scaling on, it also rescales that remote's button centres, sizes and text settings by
 * the old-to-new ratios. Either way it ends with RemoteCodec.refreshRemote and sets remoteChanged.
 */
package app.listeners;

import android.content.DialogInterface;
import android.widget.CheckBox;
import android.widget.EditText;

import com.ralvalor.irremotecreator.MainActivity;

public final class SizeConfirmListener implements DialogInterface.OnClickListener {
    public final MainActivity activity;
    public final CheckBox checkBox;
    public final EditText widthField;
    public final EditText heightField;
    public final int index;

    /**
     * The first EditText is the width field and the second is the height field. i is the remote
     * index used in every array access.
     */
    public SizeConfirmListener(MainActivity mainActivity, CheckBox checkBox, EditText editText, EditText editText2, int i) {
        this.activity = mainActivity;
        this.checkBox = checkBox;
        this.widthField = editText;
        this.heightField = editText2;
        this.index = i;
    }

    @Override
    public final void onClick(DialogInterface dialogInterface, int i) {
        // scaleButtons is stored before validation, so the checkbox choice is kept even when the
        // sizes are rejected.
        MainActivity.scaleButtons = this.checkBox.isChecked();
        int width;
        boolean valid;
        try {
            // Integer.valueOf throws for empty text, spaces or non-digits. A sign is accepted, so
            // "-5" parses and is then rejected by the minimum check.
            width = Integer.valueOf(this.widthField.getText().toString());
            valid = true;
        } catch (NumberFormatException e) {
            e.printStackTrace();
            MainActivity.addLog(1, 0, "Could not covert Remote width value to a number!");
            width = 0;
            valid = false;
        }
        if (valid) {
            // The accepted range is 40 to 100000 inclusive: 40 passes, while 39 and 100001 are
            // logged and rejected.
            if (width < 40) {
                MainActivity.addLog(1, 0, "Remote width cannot be less than " + 40);
                valid = false;
            } else if (width > 100000) {
                MainActivity.addLog(1, 0, "Remote width cannot be greater than " + 100000);
                valid = false;
            }
        }
        int height;
        // Height is parsed only after width has passed, so a bad width produces a single log line
        // and leaves height at 0.
        if (valid) {
            try {
                height = Integer.valueOf(this.heightField.getText().toString());
            } catch (NumberFormatException e2) {
                e2.printStackTrace();
                MainActivity.addLog(1, 0, "Could not covert remote height value to a number!");
                valid = false;
                height = 0;
            }
            if (valid) {
                if (height < 40) {
                    MainActivity.addLog(1, 0, "Remote height cannot be less than " + 40);
                    valid = false;
                } else if (height > 100000) {
                    MainActivity.addLog(1, 0, "Remote height cannot be greater than " + 100000);
                    valid = false;
                }
            }
        } else {
            height = 0;
        }
        // frameHeights holds this remote's height and is compared and replaced together with
        // frameWidths.
        int oldWidth = MainActivity.frameWidths[this.index];
        // After rejected input, width or height is 0. The sizes are then not stored, and the
        // remote is neither refreshed nor marked changed.
        if (width != oldWidth || height != MainActivity.frameHeights[this.index]) {
            if (valid) {
                if (MainActivity.scaleButtons) {
                    // The old height must be read before frameHeights is overwritten on the next
                    // lines.
                    int oldHeight = MainActivity.frameHeights[this.index];
                    MainActivity.frameWidths[this.index] = width;
                    MainActivity.frameHeights[this.index] = height;
                    // Scale the buttons of this remote to its new size
                    float f = (float) width / oldWidth;
                    // f2 is the height ratio beside the width ratio f. Resizing 400×800 to 200×400
                    // gives 0.5 for both, so a centre at (100, 300) becomes (50, 150).
                    float f2 = (float) height / oldHeight;
                    // i5 is the smaller new side and the upper bound for button sizes, text sizes
                    // and text offsets; for 200×400 it is 200.
                    int i5 = height < width ? height : width;
                    // Arrays are indexed [cell][remote], and only the first frameCellCounts[index]
                    // cells of this remote change.
                    for (int i6 = 0; i6 < MainActivity.frameCellCounts[this.index]; i6++) {
                        MainActivity.buttonCenterXs[i6][this.index] = Math.round(MainActivity.buttonCenterXs[i6][this.index] * f);
                        if (MainActivity.buttonCenterXs[i6][this.index] < 0) {
                            MainActivity.buttonCenterXs[i6][this.index] = 0;
                        }
                        // Centres are clamped to 0..width horizontally and 0..height vertically of
                        // the new frame.
                        if (MainActivity.buttonCenterXs[i6][this.index] > width) {
                            MainActivity.buttonCenterXs[i6][this.index] = width;
                        }
                        MainActivity.buttonCenterYs[i6][this.index] = Math.round(MainActivity.buttonCenterYs[i6][this.index] * f2);
                        if (MainActivity.buttonCenterYs[i6][this.index] < 0) {
                            MainActivity.buttonCenterYs[i6][this.index] = 0;
                        }
                        if (MainActivity.buttonCenterYs[i6][this.index] > height) {
                            MainActivity.buttonCenterYs[i6][this.index] = height;
                        }
                        // Button size uses only the width ratio f. Resizing 400×800 to 400×400
                        // gives f = 1, so a 60 button stays 60 while its centre Y halves, for
                        // example from 700 to 350.
                        MainActivity.buttonSizes[i6][this.index] = Math.round(MainActivity.buttonSizes[i6][this.index] * f);
                        // Sizes stay between 1 and i5, so a strong shrink that rounds to 0 still
                        // leaves a size of 1.
                        if (MainActivity.buttonSizes[i6][this.index] < 1) {
                            MainActivity.buttonSizes[i6][this.index] = 1;
                        }
                        if (MainActivity.buttonSizes[i6][this.index] > i5) {
                            MainActivity.buttonSizes[i6][this.index] = i5;
                        }
                        // Text size, buttonTextOffsetX and buttonTextOffsetY are scaled only for cells whose
                        // buttonHasText flag is set.
                        if (MainActivity.buttonHasText[i6][this.index]) {
                            // Text size and both offsets also scale by f, the vertical offset
                            // included.
                            MainActivity.buttonTextSizes[i6][this.index] = Math.round(MainActivity.buttonTextSizes[i6][this.index] * f);
                            if (MainActivity.buttonTextSizes[i6][this.index] < 1) {
                                MainActivity.buttonTextSizes[i6][this.index] = 1;
                            }
                            if (MainActivity.buttonTextSizes[i6][this.index] > i5) {
                                MainActivity.buttonTextSizes[i6][this.index] = i5;
                            }
                            MainActivity.buttonTextOffsetX[i6][this.index] = Math.round(MainActivity.buttonTextOffsetX[i6][this.index] * f);
                            if (MainActivity.buttonTextOffsetX[i6][this.index] > i5) {
                                MainActivity.buttonTextOffsetX[i6][this.index] = i5;
                            }
                            // buttonTextOffsetX and buttonTextOffsetY may be negative, so they are clamped to
                            // -i5..i5 rather than to a minimum of 1.
                            int i7 = -i5;
                            if (MainActivity.buttonTextOffsetX[i6][this.index] < i7) {
                                MainActivity.buttonTextOffsetX[i6][this.index] = i7;
                            }
                            MainActivity.buttonTextOffsetY[i6][this.index] = Math.round(MainActivity.buttonTextOffsetY[i6][this.index] * f);
                            if (MainActivity.buttonTextOffsetY[i6][this.index] > i5) {
                                MainActivity.buttonTextOffsetY[i6][this.index] = i5;
                            }
                            if (MainActivity.buttonTextOffsetY[i6][this.index] < i7) {
                                MainActivity.buttonTextOffsetY[i6][this.index] = i7;
                            }
                        }
                    }
                } else {
                    MainActivity.frameWidths[this.index] = width;
                    MainActivity.frameHeights[this.index] = height;
                }
                // The size is recalculated and the remote redrawn, and remoteChanged records
                // that an edit happened.
                RemoteCodec.refreshRemote();
                MainActivity.remoteChanged = true;
            }
        }
    }
}

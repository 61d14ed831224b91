/*
 * Makes changed copies of a Paint, leaving the one passed in as it was, and builds numbered file
 * names from a caller's prefix.
 */
package util;

import android.graphics.Paint;

/** Paint copies and the names of the app's stored files. */
public final class FileNames {
    private FileNames() {
    }

    /** A copy of paint with another text alignment. */
    public static Paint derivePaint(Paint paint, Paint.Align align) {
        Paint copy = new Paint(paint);
        copy.setTextAlign(align);
        return copy;
    }

    /** A copy of paint with its text size scaled. */
    public static Paint scalePaint(Paint paint, float scale) {
        Paint copy = new Paint(paint);
        copy.setTextSize(paint.getTextSize() * scale);
        return copy;
    }

    /** The name of the saved copy of image n, such as "image12". */
    public static String fileNameFor(int n, StringBuilder prefix) {
        // The number goes onto prefix itself, so the builder passed in holds the full name
        // afterwards, not just the prefix.
        return prefix.append(n).toString();
    }
}

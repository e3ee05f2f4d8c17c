package app.text;

import android.graphics.Bitmap;

/**
 * An image inside a line of text, drawn width x height with its top offset pixels above the
 * line's baseline (so an offset of 0 hangs it below the baseline).
 */
public class BitmapNode {
    final Bitmap bitmap;
    final int width;
    final int height;
    final int offset;

    public BitmapNode(Bitmap bitmap, int width, int height, int offset) {
        this.bitmap = bitmap;
        this.width = width;
        this.height = height;
        this.offset = offset;
    }
}

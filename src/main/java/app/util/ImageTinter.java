package app.util;

import android.content.Context;
import android.graphics.Bitmap;
import android.util.Size;

/**
 * Prepares images for a widget of one size: tint returns the image scaled (filtered) to that
 * size, so the widget draws it without rescaling at every frame.
 */
public class ImageTinter {
    private final Size size;

    public ImageTinter(Context context, Size size) {
        this.size = size;
    }

    /**
     * A bitmap already of that size comes back as it is; null gives null.
     */
    public Bitmap tint(Bitmap source) {
        if (source == null) {
            return null;
        }
        return Bitmap.createScaledBitmap(source, size.getWidth(), size.getHeight(), true);
    }
}

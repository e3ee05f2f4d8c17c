// Stand-in for androidx.wear.complications.ComplicationBounds: where a slot sits on the face.
package c.a0.d;

import android.graphics.RectF;

/**
 * Bounds of a complication slot, as fractions of the face size.
 */
public class a {
    public final RectF bounds;

    public a(RectF bounds) {
        this.bounds = new RectF(bounds);
    }
}

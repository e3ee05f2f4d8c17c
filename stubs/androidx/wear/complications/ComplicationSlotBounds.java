// Stand-in for androidx.wear.complications.ComplicationSlotBounds: where a slot sits on the face.
package androidx.wear.complications;

import android.graphics.RectF;

/**
 * Bounds of a complication slot, as fractions of the face size.
 */
public class ComplicationSlotBounds {
    public final RectF bounds;

    public ComplicationSlotBounds(RectF bounds) {
        this.bounds = new RectF(bounds);
    }
}

// Stand-in for androidx.wear.watchface.CanvasComplication: draws one complication slot.
package androidx.wear.watchface;

import android.graphics.Canvas;
import android.graphics.Rect;
import android.icu.util.Calendar;

import androidx.wear.complications.data.ComplicationData;

/**
 * Renderer of a complication slot.
 */
public interface CanvasComplication {
    /** Loads new complication data; the flag tells whether it may load images asynchronously. */
    void loadData(ComplicationData data, boolean loadDrawablesAsynchronous);

    /** Draws the complication into bounds. */
    void render(Canvas canvas, Rect bounds, Calendar calendar, RenderParameters renderParameters);

    /** Called when the renderer is attached to its slot. */
    void onAttach(ComplicationSlot slot);

    /** Whether the complication is drawn highlighted. */
    boolean isHighlighted();

    /** Sets whether the complication is drawn highlighted. */
    void setIsHighlighted(boolean highlighted);

    /** The data last loaded. */
    ComplicationData getData();
}

// Stand-in for androidx.wear.watchface.CanvasComplication: draws one complication slot.
package c.a0.g;

import android.graphics.Canvas;
import android.graphics.Rect;
import android.icu.util.Calendar;

/**
 * Renderer of a complication slot.
 */
public interface c_2 {
    /** Loads new complication data; the flag tells whether it may load images asynchronously. */
    void a(c.a0.d.i.a data, boolean loadDrawablesAsynchronous);

    /** Draws the complication into bounds. */
    void c(Canvas canvas, Rect bounds, Calendar calendar, r renderParameters);

    /** Called when the renderer is attached to its slot. */
    void d(d_2 slot);

    /** Whether the complication is drawn highlighted. */
    boolean e();

    /** Sets whether the complication is drawn highlighted. */
    void f(boolean highlighted);

    /** The data last loaded. */
    c.a0.d.i.a g();
}

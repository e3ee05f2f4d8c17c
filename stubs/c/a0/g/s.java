// Stand-in for androidx.wear.watchface engine object handed back to the library by the service.
package c.a0.g;

import android.graphics.Canvas;
import android.graphics.Rect;
import android.icu.util.Calendar;

/**
 * The watch face engine returned by the service. Subclasses add the behaviour: the library's
 * wallpaper engine (a0.a) calls the hooks below; the face calls g() and h() back.
 */
public class s {
    /** The wallpaper engine running this object; set by the library when it takes it. */
    a0.a host;

    public s() {
    }

    /** The surface has this format and size (Renderer.onSurfaceChanged). */
    public void a(int format, int width, int height) {
    }

    /** Draws one frame (Renderer.render). */
    public void b(Canvas canvas, Rect bounds, Calendar calendar) {
    }

    /** Milliseconds between interactive frames (Renderer.interactiveDrawModeUpdateDelayMillis). */
    public long c() {
        return 1000;
    }

    /** The face's complication slots, or null (WatchFace.complicationSlotsManager). */
    public f_2 d() {
        return null;
    }

    /** New data for the complication slot id. */
    public void e(int id, c.a0.d.i.a data) {
    }

    /** The engine is going away. */
    public void f() {
    }

    /** Asks the library for a frame soon (Renderer.invalidate). */
    public void g() {
        if (host != null) {
            host.b();
        }
    }

    /** Hands an offload layout to the watch's always-on display. */
    public void h(d.b.a.a.a.l layout) {
        if (host != null) {
            host.a(layout);
        }
    }
}

// Stand-in for androidx.wear.watchface.WatchFace: the object the service hands back to the library.
package androidx.wear.watchface;

import android.graphics.Canvas;
import android.graphics.Rect;
import android.icu.util.Calendar;

import androidx.wear.complications.data.ComplicationData;

/**
 * The watch face engine returned by the service. Subclasses add the behaviour: the library's
 * wallpaper engine (WatchFaceService.EngineWrapper) calls the hooks below; the face calls
 * invalidate() and sendOffloadLayout() back.
 */
public class WatchFace {
    /** The wallpaper engine running this object; set by the library when it takes it. */
    WatchFaceService.EngineWrapper host;

    public WatchFace() {
    }

    /** The surface has this format and size (Renderer.onSurfaceChanged). */
    public void onSurfaceChanged(int format, int width, int height) {
    }

    /** Draws one frame (Renderer.render). */
    public void render(Canvas canvas, Rect bounds, Calendar calendar) {
    }

    /** Milliseconds between interactive frames (Renderer.interactiveDrawModeUpdateDelayMillis). */
    public long getInteractiveDrawModeUpdateDelayMillis() {
        return 1000;
    }

    /** The face's complication slots, or null (WatchFace.complicationSlotsManager). */
    public ComplicationSlotsManager getComplicationSlotsManager() {
        return null;
    }

    /** New data for the complication slot id. */
    public void onComplicationDataChanged(int id, ComplicationData data) {
    }

    /** The engine is going away. */
    public void onDestroy() {
    }

    /** Asks the library for a frame soon (Renderer.invalidate). */
    public void invalidate() {
        if (host != null) {
            host.invalidate();
        }
    }

    /** Hands an offload layout to the watch's always-on display. */
    public void sendOffloadLayout(d.b.a.a.a.l layout) {
        if (host != null) {
            host.sendOffloadLayout(layout);
        }
    }
}

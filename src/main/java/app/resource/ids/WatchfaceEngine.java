/*
 * Binds a WatchfaceBase to the Wear library's WatchFace callbacks: the constructor attaches itself
 * to the face, loads it and subscribes to WatchState, and later library calls are forwarded to the
 * face. The face reaches back through its engine field to request frames and send offload layouts.
 */
package app.resource.ids;

import android.graphics.Canvas;
import android.graphics.Rect;
import android.icu.util.Calendar;
import android.view.SurfaceHolder;

import androidx.wear.complications.data.ComplicationData;
import androidx.wear.watchface.ComplicationSlotsManager;
import androidx.wear.watchface.Observer;
import androidx.wear.watchface.WatchFace;
import androidx.wear.watchface.WatchState;

/**
 * Runs a face on the watch for the library: loads it, passes it the surface size, the watch's
 * ambient and visibility state and complication data, draws its frames at the given interval and
 * destroys it with the engine.
 */
public class WatchfaceEngine extends WatchFace {
    private final WatchfaceBase watchface;
    private final WatchState watchState;
    private final long frameIntervalMs;

    /**
     * Kept as fields so onDestroy can remove exactly these instances from WatchState.
     */
    private final Observer<Boolean> ambientObserver = new Observer<Boolean>() {
        @Override
        public void onChanged(Boolean ambient) {
            watchface.setAmbient(ambient);
        }
    };

    private final Observer<Boolean> visibleObserver = new Observer<Boolean>() {
        @Override
        public void onChanged(Boolean visible) {
            watchface.setVisible(visible);
        }
    };

    public WatchfaceEngine(WatchfaceBase watchface, WatchfaceService service, SurfaceHolder holder,
                           WatchState watchState, long frameIntervalMs) {
        this.watchface = watchface;
        this.watchState = watchState;
        this.frameIntervalMs = frameIntervalMs;
        // Set before load because load ends with invalidate, which only reaches this engine when
        // the face has no host.
        watchface.engine = this;
        watchface.load();
        // Subscribed after load, so state changes are pushed only to a face whose layers already
        // exist.
        watchState.isAmbient().addObserver(ambientObserver);
        watchState.isVisible().addObserver(visibleObserver);
    }

    public WatchfaceBase getWatchface() {
        return watchface;
    }

    @Override
    public void onSurfaceChanged(int format, int width, int height) {
        // The library passes format first; the face takes width and height first and uses them as
        // its draw size.
        watchface.onSurfaceChanged(width, height, format);
    }

    @Override
    public void render(Canvas canvas, Rect bounds, Calendar calendar) {
        watchface.draw(canvas);
    }

    @Override
    public long getInteractiveDrawModeUpdateDelayMillis() {
        return frameIntervalMs;
    }

    @Override
    public ComplicationSlotsManager getComplicationSlotsManager() {
        return watchface.complicationSlotsManager;
    }

    @Override
    public void onComplicationDataChanged(int id, ComplicationData data) {
        watchface.onComplicationDataChanged(id, data);
    }

    @Override
    public void onDestroy() {
        watchState.isAmbient().removeObserver(ambientObserver);
        watchState.isVisible().removeObserver(visibleObserver);
        // Settings are saved before the face's onDestroy releases and clears its layers.
        watchface.saveSettings();
        watchface.onDestroy();
    }
}

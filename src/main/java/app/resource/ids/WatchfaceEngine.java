package app.resource.ids;

import android.graphics.Canvas;
import android.graphics.Rect;
import android.icu.util.Calendar;
import android.view.SurfaceHolder;

import c.a0.g.c0;
import androidx.wear.watchface.Observer;

/**
 * Runs a face on the watch for the library: loads it, passes it the surface size, the watch's
 * ambient and visibility state and complication data, draws its frames at the given interval and
 * destroys it with the engine.
 */
public class WatchfaceEngine extends c.a0.g.s {
    private final WatchfaceBase watchface;
    private final c0 watchState;
    private final long frameIntervalMs;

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
                           c0 watchState, long frameIntervalMs) {
        this.watchface = watchface;
        this.watchState = watchState;
        this.frameIntervalMs = frameIntervalMs;
        watchface.engine = this;
        watchface.load();
        watchState.a().addObserver(ambientObserver);
        watchState.b().addObserver(visibleObserver);
    }

    public WatchfaceBase getWatchface() {
        return watchface;
    }

    @Override
    public void a(int format, int width, int height) {
        watchface.onSurfaceChanged(width, height, format);
    }

    @Override
    public void b(Canvas canvas, Rect bounds, Calendar calendar) {
        watchface.draw(canvas);
    }

    @Override
    public long c() {
        return frameIntervalMs;
    }

    @Override
    public c.a0.g.f_2 d() {
        return watchface.complicationProvider;
    }

    @Override
    public void e(int id, c.a0.d.i.a data) {
        watchface.onComplicationDataChanged(id, data);
    }

    @Override
    public void f() {
        watchState.a().removeObserver(ambientObserver);
        watchState.b().removeObserver(visibleObserver);
        watchface.saveSettings();
        watchface.onDestroy();
    }
}

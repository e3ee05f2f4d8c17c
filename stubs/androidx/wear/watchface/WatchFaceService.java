// Stand-in for androidx.wear.watchface.WatchFaceService: the wallpaper service that runs a watch
// face on the watch's screen.
package androidx.wear.watchface;

import android.app.WallpaperManager;
import android.graphics.Canvas;
import android.graphics.Rect;
import android.graphics.RectF;
import android.icu.util.Calendar;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.service.wallpaper.WallpaperService;
import android.view.SurfaceHolder;

import androidx.wear.complications.data.ComplicationData;

/**
 * Each wallpaper engine asks the subclass for the face object (WatchFace), gives it the surface
 * size, draws it at its frame interval while visible (once a minute in ambient), passes ambient
 * and visibility through the watch state (WatchState), delivers complication data and sends taps
 * to the slot under the finger.
 */
public abstract class WatchFaceService extends WallpaperService {

    /** Creates the face object of a new engine. */
    protected abstract WatchFace createWatchFace(SurfaceHolder surfaceHolder,
                                                 WatchState watchState);

    @Override
    public Engine onCreateEngine() {
        return new EngineWrapper();
    }

    /**
     * The wallpaper engine of one face.
     */
    public class EngineWrapper extends Engine {
        public final WatchState watchState = new WatchState();
        /** The last offload layout handed to the always-on display, or null. */
        public d.b.a.a.a.l offloadLayout;
        private final Handler handler = new Handler(Looper.getMainLooper());
        private final Rect bounds = new Rect();
        private SurfaceHolder holder;
        private WatchFace face;

        private final Runnable frame = new Runnable() {
            @Override
            public void run() {
                draw();
                handler.postDelayed(this, watchState.ambient.getValue() ? 60000
                        : face.getInteractiveDrawModeUpdateDelayMillis());
            }
        };

        @Override
        public void onCreate(SurfaceHolder surfaceHolder) {
            super.onCreate(surfaceHolder);
            holder = surfaceHolder;
            face = createWatchFace(surfaceHolder, watchState);
            face.host = this;
        }

        @Override
        public void onSurfaceChanged(SurfaceHolder surfaceHolder, int format, int width, int height) {
            super.onSurfaceChanged(surfaceHolder, format, width, height);
            holder = surfaceHolder;
            bounds.set(0, 0, width, height);
            face.onSurfaceChanged(format, width, height);
            invalidate();
        }

        @Override
        public void onVisibilityChanged(boolean visible) {
            watchState.visible.setValue(visible);
            invalidate();
        }

        @Override
        public void onAmbientModeChanged(boolean inAmbientMode, long animationDuration) {
            watchState.ambient.setValue(inAmbientMode);
            invalidate();
        }

        @Override
        public Bundle onCommand(String action, int x, int y, int z, Bundle extras,
                                boolean resultRequested) {
            if (WallpaperManager.COMMAND_TAP.equals(action)) {
                tap(x, y);
            }
            return null;
        }

        @Override
        public void onDestroy() {
            handler.removeCallbacks(frame);
            face.onDestroy();
            super.onDestroy();
        }

        /** New data for the complication slot id, as a provider sends it. */
        public void setComplicationData(int id, ComplicationData data) {
            ComplicationSlotsManager slots = face.getComplicationSlotsManager();
            if (slots != null) {
                for (ComplicationSlot slot : slots.slots) {
                    if (slot.id == id) {
                        slot.data.setValue(data);
                    }
                }
            }
            face.onComplicationDataChanged(id, data);
        }

        /** The face object this engine runs. */
        public WatchFace getWatchFace() {
            return face;
        }

        /** Shows an offload layout on the always-on display. */
        void sendOffloadLayout(d.b.a.a.a.l layout) {
            offloadLayout = layout;
        }

        /** Draws a frame soon, then keeps drawing while visible. */
        public void invalidate() {
            handler.removeCallbacks(frame);
            if (watchState.visible.getValue()) {
                handler.post(frame);
            }
        }

        private void draw() {
            if (bounds.isEmpty()) {
                return;
            }
            Canvas canvas = holder.lockCanvas();
            if (canvas == null) {
                return;
            }
            try {
                face.render(canvas, bounds, Calendar.getInstance());
            } finally {
                holder.unlockCanvasAndPost(canvas);
            }
        }

        /** Tells the tap listeners of the slot whose bounds hold (x, y). */
        private void tap(int x, int y) {
            ComplicationSlotsManager slots = face.getComplicationSlotsManager();
            if (slots == null) {
                return;
            }
            for (ComplicationSlot slot : slots.slots) {
                RectF r = slot.bounds.bounds;
                if (new RectF(r.left * bounds.width(), r.top * bounds.height(),
                        r.right * bounds.width(), r.bottom * bounds.height()).contains(x, y)) {
                    for (ComplicationSlotsManager.TapCallback listener : slots.tapListeners) {
                        listener.onComplicationSlotTapped(slot.id);
                    }
                }
            }
        }
    }
}

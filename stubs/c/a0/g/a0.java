// Stand-in for androidx.wear.watchface.WatchFaceService: the wallpaper service that runs a watch
// face on the watch's screen.
package c.a0.g;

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

/**
 * Each wallpaper engine asks the subclass for the face object (s), gives it the surface size,
 * draws it at its frame interval while visible (once a minute in ambient), passes ambient and
 * visibility through the watch state (c0), delivers complication data and sends taps to the slot
 * under the finger.
 */
public abstract class a0 extends WallpaperService {

    /** Creates the face object of a new engine (WatchFaceService.createWatchFace). */
    protected abstract s a(SurfaceHolder surfaceHolder, c0 watchState);

    @Override
    public Engine onCreateEngine() {
        return new a();
    }

    /**
     * The wallpaper engine of one face.
     */
    public class a extends Engine {
        public final c0 watchState = new c0();
        /** The last offload layout handed to the always-on display, or null. */
        public d.b.a.a.a.l offloadLayout;
        private final Handler handler = new Handler(Looper.getMainLooper());
        private final Rect bounds = new Rect();
        private SurfaceHolder holder;
        private s face;

        private final Runnable frame = new Runnable() {
            @Override
            public void run() {
                draw();
                handler.postDelayed(this, watchState.ambient.getValue() ? 60000 : face.c());
            }
        };

        @Override
        public void onCreate(SurfaceHolder surfaceHolder) {
            super.onCreate(surfaceHolder);
            holder = surfaceHolder;
            face = a0.this.a(surfaceHolder, watchState);
            face.host = this;
        }

        @Override
        public void onSurfaceChanged(SurfaceHolder surfaceHolder, int format, int width, int height) {
            super.onSurfaceChanged(surfaceHolder, format, width, height);
            holder = surfaceHolder;
            bounds.set(0, 0, width, height);
            face.a(format, width, height);
            b();
        }

        @Override
        public void onVisibilityChanged(boolean visible) {
            watchState.visible.setValue(visible);
            b();
        }

        @Override
        public void onAmbientModeChanged(boolean inAmbientMode, long animationDuration) {
            watchState.ambient.setValue(inAmbientMode);
            b();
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
            face.f();
            super.onDestroy();
        }

        /** New data for the complication slot id, as a provider sends it. */
        public void a(int id, c.a0.d.i.a data) {
            f_2 slots = face.d();
            if (slots != null) {
                for (d_2 slot : slots.slots) {
                    if (slot.id == id) {
                        slot.data.setValue(data);
                    }
                }
            }
            face.e(id, data);
        }

        /** The face object this engine runs. */
        public s c() {
            return face;
        }

        /** Shows an offload layout on the always-on display. */
        void a(d.b.a.a.a.l layout) {
            offloadLayout = layout;
        }

        /** Draws a frame soon, then keeps drawing while visible. */
        public void b() {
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
                face.b(canvas, bounds, Calendar.getInstance());
            } finally {
                holder.unlockCanvasAndPost(canvas);
            }
        }

        /** Tells the tap listeners of the slot whose bounds hold (x, y). */
        private void tap(int x, int y) {
            f_2 slots = face.d();
            if (slots == null) {
                return;
            }
            for (d_2 slot : slots.slots) {
                RectF r = slot.bounds.bounds;
                if (new RectF(r.left * bounds.width(), r.top * bounds.height(),
                        r.right * bounds.width(), r.bottom * bounds.height()).contains(x, y)) {
                    for (f_2.c_2 listener : slots.tapListeners) {
                        listener.a(slot.id);
                    }
                }
            }
        }
    }
}

package app.hands;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.util.DisplayMetrics;

import app.mode.DisplayMode;
import app.util.Logger;

/**
 * Base of an offload layout: in ambient the watch shows a background bitmap (the face without
 * hands) with hand layers that the display turns by itself. Only the watch's own face (NORMAL
 * mode) offloads; previews never do.
 */
public abstract class HandsWatchBase {
    private static final String TAG = "HandsWatchBase";

    /** Where the layout goes, and who redraws the face. */
    public interface BitmapSource {
        void submit(Context context, d.b.a.a.a.l layout);

        void onRedrawRequested();
    }

    protected Context context;
    protected int width;
    protected int height;
    protected boolean enabled;
    protected BitmapSource bitmapSource;
    private final DisplayMode displayMode;
    private Bitmap bitmap;
    private boolean layoutSent;

    /** width and height are the screen's. */
    protected HandsWatchBase(Context context, DisplayMode displayMode, BitmapSource bitmapSource) {
        this.context = context;
        this.displayMode = displayMode;
        this.bitmapSource = bitmapSource;
        DisplayMetrics metrics = context.getResources().getDisplayMetrics();
        this.width = metrics.widthPixels;
        this.height = metrics.heightPixels;
    }

    public boolean isOffloadable() {
        return displayMode == DisplayMode.NORMAL;
    }

    /** Turns offloading on when possible. */
    public void init() {
        enabled = isOffloadable();
    }

    /** Offloading off; the background bitmap is freed. */
    public void release() {
        enabled = false;
        if (bitmap != null) {
            bitmap.recycle();
            bitmap = null;
        }
    }

    /** A cleared screen-size bitmap to draw the background into, or null when not enabled. */
    public Bitmap getBitmap() {
        if (!enabled) {
            return null;
        }
        if (bitmap == null) {
            bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        }
        bitmap.eraseColor(Color.TRANSPARENT);
        return bitmap;
    }

    public void notifyLayoutSent() {
        layoutSent = true;
        Logger.info(TAG, "layout sent");
    }

    /** Back from ambient: the offloaded layout is no longer shown, so the face redraws itself. */
    public void exitAmbient() {
        if (layoutSent) {
            layoutSent = false;
            bitmapSource.onRedrawRequested();
        }
    }

    /** A layer turning once in 12 hours. */
    public Object createHourLayer(Bitmap bitmap, float pivotX, float pivotY, float centerX,
                                  float centerY) {
        return new d.b.a.a.a.h(bitmap, pivotX, pivotY, centerX, centerY, 12 * 3600000L);
    }

    /** A layer turning once an hour. */
    public Object createMinuteLayer(Bitmap bitmap, float pivotX, float pivotY, float centerX,
                                    float centerY) {
        return new d.b.a.a.a.h(bitmap, pivotX, pivotY, centerX, centerY, 3600000L);
    }
}

/*
 * Hosts a watch face object inside an ordinary View: onSizeChanged records the view size and
 * passes it to the watch face through resize, and onDraw hands the canvas to the watch face's
 * draw. Drawing is skipped, with only a debug log, until a watch face is attached and a non-zero
 * size is known.
 */
package com.samsung.android.watch.watchface;

import android.content.Context;
import android.graphics.Canvas;
import android.util.AttributeSet;
import android.util.Size;
import android.view.View;

import app.resource.ids.WatchfaceBase;
import app.util.Logger;

public class WatchfaceView extends View {

    public WatchfaceBase mWatchface = null;
    public int mWidth = 0;
    public int mHeight = 0;

    public WatchfaceView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    public void onDraw(Canvas canvas) {
        if (mWatchface == null) {
            Logger.debug("WatchfaceView", "mWatchface is null!!");
            return;
        }

        if (mWidth == 0 || mHeight == 0) {
            Logger.debug("WatchfaceView", "mWidth:" + mWidth + " mHeight:" + mHeight);
            return;
        }
        mWatchface.draw(canvas);
    }

    @Override
    public void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);

        mWidth = w;
        mHeight = h;
        Logger.debug("WatchfaceView", "size changed " + oldw + "x" + oldh + " -> " + w + "x" + h);
        // A watch face attached after the size change is not resized here; it gets a size only on
        // the next onSizeChanged.
        if (mWatchface != null) {
            mWatchface.resize(new Size(w, h));
        }
    }

    public void setWatchface(WatchfaceBase watchface) {
        mWatchface = watchface;
    }
}

package com.samsung.android.watch.watchface.widget;

import android.graphics.Canvas;

/**
 * Lets its callback draw into the face, in the widget's own coordinates.
 */
public class CanvasWidget extends FaceWidget {

    public interface Callback {
        void onDraw(Canvas canvas);
    }

    private final Callback callback;

    public CanvasWidget(Callback callback) {
        this.callback = callback;
    }

    @Override
    protected void drawContent(Canvas canvas) {
        callback.onDraw(canvas);
    }
}

/*
 * A container widget that paints one solid rectangle from its own origin, underneath any children
 * it holds.
 */
package com.samsung.android.watch.watchface.widget;

import android.graphics.Canvas;
import android.graphics.Paint;

/**
 * Fills its rectangle with its colour.
 */
public class FillColorWidget extends FaceWidget {
    private final Paint paint = new Paint();

    public FillColorWidget() {
    }

    @Override
    protected void drawContent(Canvas canvas) {
        // Before setColor is called, color is 0, which is fully transparent, so nothing visible is
        // drawn.
        paint.setColor(color);
        canvas.drawRect(0, 0, width, height, paint);
    }
}

package com.samsung.android.watch.watchface.widget;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffColorFilter;
import android.graphics.RectF;

/**
 * Draws a bitmap scaled to its rectangle, turned by its orientation (degrees, clockwise) about
 * its pivot (relative to its own top left). A colour set with setColor tints the image: every
 * pixel takes that colour and keeps its alpha.
 */
public class ImageWidget extends FaceWidget {
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG | Paint.FILTER_BITMAP_FLAG);
    private Bitmap image;
    private float orientation;
    private int pivotX, pivotY;

    public ImageWidget() {
    }

    /**
     * A null image draws nothing.
     */
    public void setImage(Bitmap image) {
        this.image = image;
    }

    public void setOrientation(float degrees) {
        this.orientation = degrees;
    }

    public void setPivot(int x, int y) {
        this.pivotX = x;
        this.pivotY = y;
    }

    @Override
    protected void drawContent(Canvas canvas) {
        if (image == null) {
            return;
        }
        paint.setColorFilter(colorSet ? new PorterDuffColorFilter(color, PorterDuff.Mode.SRC_IN) : null);
        canvas.save();
        canvas.rotate(orientation, pivotX, pivotY);
        canvas.drawBitmap(image, null, new RectF(0, 0, width, height), paint);
        canvas.restore();
    }
}

package com.samsung.android.watch.watchface.widget;

import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Point;
import android.graphics.RectF;

/**
 * An arc gauge: the whole arc in the base colour, and the part from the start angle up to the
 * value (0..1) in the active colour. Angles are degrees, 0 at three o'clock, growing clockwise.
 */
public class CurvedGraphWidget extends FaceWidget {

    public enum GraphType {
        NORMAL_FILL
    }

    public static class Options {
        public Point center;
        public int radius;
        public int startAngle;
        public int sweepAngle;
        public int width;
        public int activeColor;
        public int baseColor;

        public Options() {
        }
    }

    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private Options options;
    private float value;

    /**
     * NORMAL_FILL, the only type, fills the active part from the start angle.
     */
    public CurvedGraphWidget(GraphType type) {
        paint.setStyle(Paint.Style.STROKE);
    }

    public void setOptions(Options options) {
        this.options = options;
    }

    /**
     * Values outside 0..1 are drawn as 0 or 1.
     */
    public void setValue(float value) {
        this.value = value;
    }

    @Override
    protected void drawContent(Canvas canvas) {
        if (options == null) {
            return;
        }
        RectF oval = new RectF(options.center.x - options.radius, options.center.y - options.radius,
                options.center.x + options.radius, options.center.y + options.radius);
        paint.setStrokeWidth(options.width);
        paint.setColor(options.baseColor);
        canvas.drawArc(oval, options.startAngle, options.sweepAngle, false, paint);
        paint.setColor(options.activeColor);
        float filled = Math.max(0f, Math.min(1f, value));
        canvas.drawArc(oval, options.startAngle, options.sweepAngle * filled, false, paint);
    }
}

// Stand-in for a hand layer of the watch's offload (always-on display) layout: the display turns
// the bitmap itself, so the hands move without the app drawing.
package d.b.a.a.a;

import android.graphics.Bitmap;

/**
 * A bitmap turned about its pivot, placed at a centre on the screen, one full turn per period.
 */
public class h {
    public final Bitmap bitmap;
    public final float pivotX;
    public final float pivotY;
    public final float centerX;
    public final float centerY;
    public final long periodMillis;

    public h(Bitmap bitmap, float pivotX, float pivotY, float centerX, float centerY,
             long periodMillis) {
        this.bitmap = bitmap;
        this.pivotX = pivotX;
        this.pivotY = pivotY;
        this.centerX = centerX;
        this.centerY = centerY;
        this.periodMillis = periodMillis;
    }
}

// Stand-in for the watch's offload (always-on display) layout: a background and hand layers.
package d.b.a.a.a;

import android.graphics.Bitmap;

import java.util.List;

/**
 * A layout handed to the always-on display: a background bitmap and the layers drawn over it.
 */
public class l {
    public final Bitmap background;
    public final List<Object> layers;

    l(Bitmap background, List<Object> layers) {
        this.background = background;
        this.layers = layers;
    }
}

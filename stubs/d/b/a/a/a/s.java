// Stand-in for the builder of the watch's offload (always-on display) layout.
package d.b.a.a.a;

import android.graphics.Bitmap;

import java.util.ArrayList;

/**
 * Offload layouts.
 */
public class s {

    /**
     * Builds an offload layout from a background and layers, in the order they are added.
     */
    public static class a {
        private Bitmap background;
        private final ArrayList<Object> layers = new ArrayList<>();

        public a() {
        }

        /** Sets the background bitmap. */
        public a a(Bitmap background) {
            this.background = background;
            return this;
        }

        /** Adds a layer over the ones added before. */
        public a b(Object layer) {
            layers.add(layer);
            return this;
        }

        /** Builds the layout. */
        public l c() {
            return new l(background, new ArrayList<>(layers));
        }
    }
}

// Stand-in for androidx.wear.complications.data.MonochromaticImage.
package c.a0.d.i;

import android.graphics.drawable.Icon;

/**
 * A single-colour image of a complication.
 */
public class h {
    private final Icon image;

    public h(Icon image) {
        this.image = image;
    }

    /** The image. */
    public Icon b() {
        return image;
    }
}

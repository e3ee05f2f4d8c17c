// Stand-in for androidx.wear.complications.data.MonochromaticImage.
package androidx.wear.complications.data;

import android.graphics.drawable.Icon;

/**
 * A single-colour image of a complication.
 */
public class MonochromaticImage {
    private final Icon image;

    public MonochromaticImage(Icon image) {
        this.image = image;
    }

    /** The image. */
    public Icon getImage() {
        return image;
    }
}

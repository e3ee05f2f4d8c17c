// Stand-in for androidx.wear.complications.data.ShortTextComplicationData.
package c.a0.d.i;

/**
 * Short-text data: a text, and optionally a title and a monochromatic image.
 */
public class p extends a {
    private final b_2 text;
    private final b_2 title;
    private final h image;

    /** title and image may be null. */
    public p(b_2 text, b_2 title, h image) {
        super(c_2.SHORT_TEXT);
        this.text = text;
        this.title = title;
        this.image = image;
    }

    /** The text. */
    public b_2 h() {
        return text;
    }

    /** The title, or null. */
    public b_2 i() {
        return title;
    }

    /** The monochromatic image, or null. */
    public h g() {
        return image;
    }

    @Override
    public String toString() {
        return "ShortTextComplicationData(text=" + text + ", title=" + title + ")";
    }
}

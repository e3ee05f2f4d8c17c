// Stand-in for androidx.wear.complications.data.ShortTextComplicationData.
package androidx.wear.complications.data;

/**
 * Short-text data: a text, and optionally a title and a monochromatic image.
 */
public class ShortTextComplicationData extends ComplicationData {
    private final ComplicationText text;
    private final ComplicationText title;
    private final MonochromaticImage image;

    /** title and image may be null. */
    public ShortTextComplicationData(ComplicationText text, ComplicationText title,
                                     MonochromaticImage image) {
        super(ComplicationType.SHORT_TEXT);
        this.text = text;
        this.title = title;
        this.image = image;
    }

    /** The text. */
    public ComplicationText getText() {
        return text;
    }

    /** The title, or null. */
    public ComplicationText getTitle() {
        return title;
    }

    /** The monochromatic image, or null. */
    public MonochromaticImage getMonochromaticImage() {
        return image;
    }

    @Override
    public String toString() {
        return "ShortTextComplicationData(text=" + text + ", title=" + title + ")";
    }
}

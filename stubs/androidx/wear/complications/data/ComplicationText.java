// Stand-in for androidx.wear.complications.data.ComplicationText (plain text).
package androidx.wear.complications.data;

import android.content.res.Resources;

/**
 * Text of a complication. This stand-in holds plain text, the same at every time.
 */
public class ComplicationText {
    private final CharSequence text;

    public ComplicationText(CharSequence text) {
        this.text = text;
    }

    /** The text to show at the given time. */
    public CharSequence getTextAt(Resources resources, long nowMillis) {
        return text;
    }

    @Override
    public String toString() {
        return String.valueOf(text);
    }
}

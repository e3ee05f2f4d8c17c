// Stand-in for androidx.wear.complications.data.ComplicationText (plain text).
package c.a0.d.i;

import android.content.res.Resources;

/**
 * Text of a complication. This stand-in holds plain text, the same at every time.
 */
public class b_2 {
    private final CharSequence text;

    public b_2(CharSequence text) {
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

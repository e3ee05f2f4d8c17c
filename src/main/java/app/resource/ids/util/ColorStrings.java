package app.resource.ids.util;

import android.content.Context;

import java.util.Locale;

/**
 * Text for a colour candidate.
 */
public class ColorStrings {

    /** The colour as "#RRGGBB"; alpha is left out. */
    public static String toColorString(int color, Context context) {
        return String.format(Locale.ROOT, "#%06X", color & 0xFFFFFF);
    }
}

package app.util;

import android.graphics.Color;

/**
 * Colours written as "#RRGGBB" followed by the opacity in percent, e.g. "#00000017%" is black at
 * 17 % opacity and "#FAFAFA100%" is opaque near-white.
 */
public final class ShadowColors {
    private ShadowColors() {
    }

    /**
     * Returns the colour as an ARGB int; the percentage is rounded to the nearest alpha step.
     */
    public static int parse(String spec) {
        int rgb = Integer.parseInt(spec.substring(1, 7), 16);
        int percent = Integer.parseInt(spec.substring(7, spec.length() - 1));
        int alpha = Math.round(percent * 255 / 100f);
        return Color.argb(alpha, Color.red(rgb), Color.green(rgb), Color.blue(rgb));
    }
}

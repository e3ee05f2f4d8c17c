/*
 * Checks ShadowColors.parse on a hex colour followed by an opacity percent that replaces the
 * alpha: 17 % of 255 is 43.35, which reads as 43, and 100 % gives 0xFF.
 */
package app.util;

import static org.junit.Assert.assertEquals;

import android.graphics.Color;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class ShadowColorsTest {

    @Test
    public void percentIsTheAlpha() {
        assertEquals(Color.argb(43, 0, 0, 0), ShadowColors.parse("#00000017%"));
        assertEquals(0xFFFAFAFA, ShadowColors.parse("#FAFAFA100%"));
    }
}

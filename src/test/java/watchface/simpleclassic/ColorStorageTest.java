/*
 * Checks ColorStorage's colour lookups, built from the application's resources: out-of-range
 * indexes return a fallback entry, entries from index 29 on are flagged dark, and the no-argument
 * background getter follows the background index.
 */
package watchface.simpleclassic;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class ColorStorageTest {

    @Test
    public void outOfRangeIndexesFallBackAndEntriesFrom29AreDark() {
        ColorStorage storage = new ColorStorage(RuntimeEnvironment.getApplication());

        // A fresh storage starts at complication index 56, the same entry that out-of-range
        // complication lookups return.
        assertEquals(56, storage.getComplicationIndex().getValue().intValue());
        assertEquals(storage.complicationColors.get(56), storage.getComplicationColor(-1));
        assertEquals(storage.complicationColors.get(56), storage.getComplicationColor(500));
        // Background and hands lookups fall back to entry 0 instead, for indexes too high or
        // negative.
        assertEquals(storage.backgroundColors.get(0), storage.getBackgroundColor(500));
        assertEquals(storage.handsColors.get(0), storage.getHandsColor(-1));

        assertFalse(storage.getComplicationColor(28).dark);
        // 28 is the last light entry and 29 the first dark one, in both lists.
        assertTrue(storage.getComplicationColor(29).dark);
        assertFalse(storage.getBackgroundColor(28).dark);
        assertTrue(storage.getBackgroundColor(29).dark);

        storage.getBackgroundIndex().setValue(57);
        // With the index set to 57, getBackgroundColor() returns entry 57 of the static value
        // table.
        assertEquals(ColorStorage.backgroundColorValues[57], storage.getBackgroundColor().color);
    }
}

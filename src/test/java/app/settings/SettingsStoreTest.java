/*
 * Checks SettingsStore, which takes its option definitions from one file and keeps the user's
 * choices either in a result file or in a Bundle. The first test covers the defaults, select
 * accepting only known keys and option names, auto-commit writing through to the result file, and
 * a save/load round trip through a Bundle. The second test covers notifyUpdated: a store with a
 * listener reloads and reports the keys whose values changed. Every store must be loaded before it
 * is read, and the loaded helper does this.
 */
package app.settings;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.os.Bundle;
import android.os.Looper;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class SettingsStoreTest {
    /**
     * The file the option definitions are read from; RESULT is the file the choices are kept in.
     */
    private static final String SETTINGS = "com.samsung.android.watch.watchface.simpleclassic.SimpleClassicWatchFaceService_settings.xml";
    private static final String RESULT = "com.samsung.android.watch.watchface.simpleclassic.SimpleClassicWatchFaceService_result.xml";

    private final Application app = RuntimeEnvironment.getApplication();

    private SettingsStore loaded(SettingsStore store) throws Exception {
        store.load();
        return store;
    }

    @Test
    public void defaultsThenChoicesKeptInTheResultFileOrTheSavedState() throws Exception {
        SettingsStore store = loaded(new SettingsStore(app, SETTINGS, RESULT));
        // By default dial has value 0 and complication_bg_color has value 56.
        assertEquals(0, store.valueAt(store.indexOf("dial")));
        assertEquals(56, store.valueAt(store.indexOf("complication_bg_color")));
        assertEquals("circle_none", store.stringOf("complication-bottom"));

        // With auto-commit on, each accepted select is written at once, so a store built later on
        // the same result file sees it without a save.
        store.setAutoCommit(true);
        assertTrue(store.select("dial", "dial_4"));
        assertTrue(store.select("complication-bottom", "circle_hr"));
        // dial_9 is not an option of dial, and size is not a key, so both selects are refused.
        assertFalse(store.select("dial", "dial_9"));
        assertFalse(store.select("size", "big"));

        SettingsStore again = loaded(new SettingsStore(app, SETTINGS, RESULT));
        // The stored value is not the number in the option's name: dial_4 reads as 3, and hands_2
        // reads as 1 below.
        assertEquals(3, again.valueAt(again.indexOf("dial")));
        assertEquals("circle_hr", again.stringOf("complication-bottom"));

        Bundle state = new Bundle();
        // With a Bundle in place of the result file, choices go into that Bundle and are written
        // only by save.
        SettingsStore saved = loaded(new SettingsStore(app, SETTINGS, state));
        saved.select("hands", "hands_2");
        saved.save();
        SettingsStore restored = loaded(new SettingsStore(app, SETTINGS, state));
        assertEquals(1, restored.valueAt(restored.indexOf("hands")));
        // Keys that were not selected still read their defaults.
        assertEquals(0, restored.valueAt(restored.indexOf("dial")));
    }

    @Test
    public void notifyUpdatedReloadsListeningStoresWithTheChangedKeys() throws Exception {
        SettingsStore running = loaded(new SettingsStore(app, SETTINGS, RESULT));
        List<List<String>> heard = new ArrayList<>();
        // The listener receives the list of keys that changed on each reload.
        running.addListener(heard::add);

        SettingsStore restore = loaded(new SettingsStore(app, SETTINGS, RESULT));
        restore.select("hands", "hands_2");
        restore.select("bg_color", "color_9");
        // Saving from another store on the same result file does not reach the running store by
        // itself; notifyUpdated does.
        restore.save();
        SettingsStore.notifyUpdated(app);
        shadowOf(Looper.getMainLooper()).idle();

        // A single callback arrives, listing both changed keys in the order they were selected.
        assertEquals(Arrays.asList(Arrays.asList("hands", "bg_color")), heard);
        assertEquals(1, running.valueAt(running.indexOf("hands")));
    }
}

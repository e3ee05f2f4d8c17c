/*
 * Checks, under Robolectric, the order in which a ComplicationBase subclass runs its hooks, and
 * the static listeners kept per display mode. Recorder appends one word per hook to calls, so each
 * test can compare the whole sequence in one string.
 */
package app.base;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.animation.Animator;

import app.mode.DisplayMode;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;

@RunWith(RobolectricTestRunner.class)
public class ComplicationBaseTest {

    /** Records every hook call, with isActive/isTransitioning where they matter. */
    static class Recorder extends ComplicationBase {
        final StringBuilder calls = new StringBuilder();

        Recorder(DisplayMode mode) {
            super(RuntimeEnvironment.getApplication(), "Recorder", mode);
        }

        @Override public void onCreate() { calls.append("create "); createFaceWidget(); }
        @Override public void onAttach() { calls.append("attach "); }
        @Override public void onVisibilityChanged(boolean v) { calls.append("visible=" + v + " "); }
        @Override public void onActiveChanged(boolean a) { calls.append("active=" + a + " "); }
        @Override public void onAmbientModeChanged(boolean a) { calls.append("ambient=" + a + " "); }
        @Override public void onAnimationState(boolean a, boolean l, ArrayList<Animator> list) {
            calls.append("anim" + (isTransitioning() ? "(t) " : " "));
        }
        @Override public void onPreviewChanged(boolean h) { calls.append("hidden=" + h + " "); }
        @Override public void onRelease() { calls.append("release "); }
        @Override public void onDetach() { calls.append("detach "); }
        @Override public void onDestroy() { calls.append("destroy "); }
    }

    @Test
    public void lifecycleHooksRunOnceEachInOrder() {
        Recorder item = new Recorder(DisplayMode.NORMAL);
        // Release before create records nothing, and the second create adds nothing, so create and
        // attach appear once.
        item.release();
        item.create();
        item.create();
        item.setup(true, false, false);
        // The repeated state changes nothing, so no hook runs again.
        item.setup(true, false, false);
        assertTrue(item.isActive());
        // All three flags change: hidden comes first, then ambient and anim, where (t) shows
        // isTransitioning is true, and active=false comes last because ambient makes the item
        // inactive.
        item.setup(true, true, true);
        assertFalse(item.isActive());
        // The item is already inactive, so release adds no active call; the second release and the
        // later setup record nothing.
        item.release();
        item.release();
        item.setup(false, false, false);
        assertEquals("create attach visible=true active=true hidden=true ambient=true anim(t) active=false "
                + "release detach destroy ", item.calls.toString());
        assertFalse(item.isPreview());
        assertTrue(new Recorder(DisplayMode.CUSTOMIZATION).isPreview());
    }

    @Test
    public void contentListenerHearsDataChangesOfItsMode() {
        int[] heard = new int[2];
        ComplicationBase.register(RuntimeEnvironment.getApplication(), () -> heard[0]++, DisplayMode.NORMAL);
        ComplicationBase.register(RuntimeEnvironment.getApplication(), () -> heard[1]++, DisplayMode.CUSTOMIZATION);
        // Both modes hear this first change; after each clear its mode hears no more, which gives
        // 2 for NORMAL and 1 for CUSTOMIZATION.
        ComplicationBase.notifyDataChanged();
        ComplicationBase.clear(DisplayMode.CUSTOMIZATION);
        ComplicationBase.notifyDataChanged();
        ComplicationBase.clear(DisplayMode.NORMAL);
        ComplicationBase.notifyDataChanged();
        assertEquals(2, heard[0]);
        assertEquals(1, heard[1]);

        Recorder item = new Recorder(DisplayMode.NORMAL);
        item.create();
        // The value stays null until setName gives it one.
        assertEquals(null, item.getValue());
        item.setName("Message");
        assertEquals("Message", item.getValue());
    }
}

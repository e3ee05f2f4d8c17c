// Stand-in for androidx.wear.watchface.ComplicationSlotsManager: the face's slots and tap listeners.
package c.a0.g;

import java.util.ArrayList;
import java.util.List;

/**
 * Holds the complication slots of a face, the style source they belong to and the listeners told
 * about taps on a slot.
 */
public class f_2 {
    public final List<d_2> slots;
    public final Object styleSource;
    public final ArrayList<c_2> tapListeners = new ArrayList<>();

    public f_2(List<d_2> slots, Object styleSource) {
        this.slots = new ArrayList<>(slots);
        this.styleSource = styleSource;
    }

    /** Adds a listener for taps on a slot. */
    public void b(c_2 listener) {
        tapListeners.add(listener);
    }

    /**
     * Told when a complication slot is tapped.
     */
    public interface c_2 {
        void a(int complicationId);
    }
}

// Stand-in for androidx.wear.watchface.ComplicationSlotsManager: the face's slots and tap listeners.
package androidx.wear.watchface;

import java.util.ArrayList;
import java.util.List;

/**
 * Holds the complication slots of a face, the style source they belong to and the listeners told
 * about taps on a slot.
 */
public class ComplicationSlotsManager {
    public final List<ComplicationSlot> slots;
    public final Object styleSource;
    public final ArrayList<TapCallback> tapListeners = new ArrayList<>();

    public ComplicationSlotsManager(List<ComplicationSlot> slots, Object styleSource) {
        this.slots = new ArrayList<>(slots);
        this.styleSource = styleSource;
    }

    /** Adds a listener for taps on a slot. */
    public void addTapListener(TapCallback listener) {
        tapListeners.add(listener);
    }

    /**
     * Told when a complication slot is tapped.
     */
    public interface TapCallback {
        void onComplicationSlotTapped(int complicationSlotId);
    }
}

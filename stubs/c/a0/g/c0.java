// Stand-in for androidx.wear.watchface WatchState: the watch state/properties the service gets.
package c.a0.g;

import androidx.wear.watchface.MutableObservableWatchData;
import androidx.wear.watchface.ObservableWatchData;

/**
 * Watch state passed by the library to the service: whether the watch is in ambient mode and
 * whether the face is visible (both set by the library's engine), and whether this instance runs
 * without a screen (headless, e.g. to render an editor preview).
 */
public class c0 {
    final MutableObservableWatchData<Boolean> ambient = new MutableObservableWatchData<>();
    final MutableObservableWatchData<Boolean> visible = new MutableObservableWatchData<>();
    private final boolean headless;

    public c0() {
        this(false);
    }

    public c0(boolean headless) {
        this.headless = headless;
        ambient.setValue(false);
        visible.setValue(false);
    }

    /** Ambient mode (WatchState.isAmbient). */
    public ObservableWatchData<Boolean> a() {
        return ambient;
    }

    /** Visibility of the face (WatchState.isVisible). */
    public ObservableWatchData<Boolean> b() {
        return visible;
    }

    /** Headless instance (WatchState.isHeadless). */
    public boolean c() {
        return headless;
    }
}

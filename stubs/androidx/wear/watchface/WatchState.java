// Stand-in for androidx.wear.watchface.WatchState: the watch state/properties the service gets.
package androidx.wear.watchface;

/**
 * Watch state passed by the library to the service: whether the watch is in ambient mode and
 * whether the face is visible (both set by the library's engine), and whether this instance runs
 * without a screen (headless, e.g. to render an editor preview).
 */
public class WatchState {
    final MutableObservableWatchData<Boolean> ambient = new MutableObservableWatchData<>();
    final MutableObservableWatchData<Boolean> visible = new MutableObservableWatchData<>();
    private final boolean headless;

    public WatchState() {
        this(false);
    }

    public WatchState(boolean headless) {
        this.headless = headless;
        ambient.setValue(false);
        visible.setValue(false);
    }

    /** Ambient mode. */
    public ObservableWatchData<Boolean> isAmbient() {
        return ambient;
    }

    /** Visibility of the face. */
    public ObservableWatchData<Boolean> isVisible() {
        return visible;
    }

    /** Headless instance. */
    public boolean isHeadless() {
        return headless;
    }
}

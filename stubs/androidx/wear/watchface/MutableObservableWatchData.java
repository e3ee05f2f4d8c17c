// Stand-in for androidx.wear.watchface.MutableObservableWatchData: an observable value that can be set.
package androidx.wear.watchface;

/**
 * An observable value with a public setter.
 */
public class MutableObservableWatchData<T> extends ObservableWatchData<T> {

    public MutableObservableWatchData() {
    }

    /** Sets the value; observers are told only when it changes. */
    public void setValue(T newValue) {
        set(newValue);
    }
}

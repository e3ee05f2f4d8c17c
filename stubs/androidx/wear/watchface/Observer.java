// Stand-in for androidx.wear.watchface.Observer: the listener of an observable value (ObservableWatchData).
package androidx.wear.watchface;

/**
 * Receives the new value of an observable it was added to.
 */
public interface Observer<T> {
    /** Called with the new value after it has changed. */
    void onChanged(T value);
}

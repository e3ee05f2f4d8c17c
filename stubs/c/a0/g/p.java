// Stand-in for androidx.wear.watchface.Observer: the listener of an observable value (o / m).
package c.a0.g;

/**
 * Receives the new value of an observable it was added to.
 */
public interface p<T> {
    /** Called with the new value after it has changed. */
    void b(T value);
}

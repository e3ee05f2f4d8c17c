// Stand-in for androidx.wear.watchface.ObservableWatchData: a value that observers can watch.
package c.a0.g;

import java.util.ArrayList;
import java.util.Objects;

/**
 * Holds a value and a list of observers. The value starts as null; only m can set it.
 */
public class o<T> {
    protected T value;
    private final ArrayList<p<T>> observers = new ArrayList<>();

    /** Adds an observer. An observer already added is not added twice. */
    public void a(p<T> observer) {
        if (!observers.contains(observer)) {
            observers.add(observer);
        }
    }

    /** Removes an observer; unknown observers are ignored. */
    public void f(p<T> observer) {
        observers.remove(observer);
    }

    /** The current value, or null when none was set. */
    public T b() {
        return value;
    }

    /**
     * Stores the value and, when it differs from the old one, tells every observer. Observers
     * are called from a copy of the list, so they may add or remove observers meanwhile.
     */
    protected void set(T newValue) {
        if (Objects.equals(value, newValue)) {
            return;
        }
        value = newValue;
        for (p<T> observer : new ArrayList<>(observers)) {
            observer.b(newValue);
        }
    }
}

// Stand-in for androidx.wear.watchface.ObservableWatchData: a value that observers can watch.
package androidx.wear.watchface;

import java.util.ArrayList;
import java.util.Objects;

/**
 * Holds a value and a list of observers. The value starts as null; only
 * MutableObservableWatchData can set it.
 */
public class ObservableWatchData<T> {
    protected T value;
    private final ArrayList<Observer<T>> observers = new ArrayList<>();

    /** Adds an observer. An observer already added is not added twice. */
    public void addObserver(Observer<T> observer) {
        if (!observers.contains(observer)) {
            observers.add(observer);
        }
    }

    /** Removes an observer; unknown observers are ignored. */
    public void removeObserver(Observer<T> observer) {
        observers.remove(observer);
    }

    /** The current value, or null when none was set. */
    public T getValue() {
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
        for (Observer<T> observer : new ArrayList<>(observers)) {
            observer.onChanged(newValue);
        }
    }
}

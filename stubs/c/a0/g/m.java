// Stand-in for androidx.wear.watchface.MutableObservableWatchData: an observable value that can be set.
package c.a0.g;

/**
 * An observable value with a public setter.
 */
public class m<T> extends o<T> {

    public m() {
    }

    /** Sets the value; observers are told only when it changes. */
    public void g(T newValue) {
        set(newValue);
    }
}

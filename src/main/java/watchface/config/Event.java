package watchface.config;

/**
 * A value that is handled once: the first observer to ask for it gets it, later ones get null.
 */
public class Event<T> {
    private final T content;
    private boolean handled = false;

    public Event(T content) {
        this.content = content;
    }

    /** The content, or null when it has been handled already. */
    public T getContentIfNotHandled() {
        if (handled) {
            return null;
        }
        handled = true;
        return content;
    }
}

package watchface.config;

/**
 * Observer of an EventData: told of each event posted to it.
 */
public interface EventObserver<T> {
    void onChanged(Event<T> event);
}

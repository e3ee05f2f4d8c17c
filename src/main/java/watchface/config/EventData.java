package watchface.config;

import android.app.Activity;

import java.util.ArrayList;

/**
 * A stream of events observed by activities: each posted value reaches, as one Event, the
 * observers whose activity is not destroyed.
 */
public class EventData<T> {
    private final ArrayList<Activity> owners = new ArrayList<>();
    private final ArrayList<EventObserver<T>> observers = new ArrayList<>();

    /** Observes the events for as long as owner lives. */
    public void observe(Activity owner, EventObserver<T> observer) {
        owners.add(owner);
        observers.add(observer);
    }

    /** Posts value to the live observers, dropping those whose owner is destroyed. */
    public void post(T value) {
        Event<T> event = new Event<>(value);
        for (int i = observers.size() - 1; i >= 0; i--) {
            if (owners.get(i).isDestroyed()) {
                owners.remove(i);
                observers.remove(i);
            }
        }
        for (EventObserver<T> observer : new ArrayList<>(observers)) {
            observer.onChanged(event);
        }
    }
}

package app.data;

import android.content.Context;

import java.util.ArrayList;
import java.util.EnumMap;
import java.util.List;
import java.util.Map;

/**
 * Common base of every data model: keeps the listeners per {@link DataKey}, notifies them, and
 * is started/stopped by {@link DataBinder} (reference-counted over the NORMAL-mode binds).
 */
public abstract class DataModel {
    protected final Context context;
    private final Map<DataKey, List<DataListener>> listeners = new EnumMap<>(DataKey.class);
    /** Number of NORMAL-mode binds; kept by {@link DataBinder}. */
    int bindCount;

    protected DataModel(Context context) {
        this.context = context;
    }

    public void addListener(DataKey key, DataListener listener) {
        synchronized (listeners) {
            List<DataListener> list = listeners.get(key);
            if (list == null) {
                list = new ArrayList<>();
                listeners.put(key, list);
            }
            if (!list.contains(listener)) {
                list.add(listener);
            }
        }
    }

    public void removeListener(DataKey key, DataListener listener) {
        synchronized (listeners) {
            List<DataListener> list = listeners.get(key);
            if (list != null) {
                list.remove(listener);
            }
        }
    }

    /** Sends the value of {@code key} to the listeners of that key. */
    protected void notify(DataKey key, float value) {
        notify(new DataEvent(key), new DataEvent2(value, value, 0));
    }

    /** Sends an event with its payload to the listeners of the event's key. */
    void notify(DataEvent event, DataEvent2 data) {
        List<DataListener> targets;
        synchronized (listeners) {
            List<DataListener> list = listeners.get(event.getKey());
            if (list == null || list.isEmpty()) {
                return;
            }
            targets = new ArrayList<>(list);
        }
        for (DataListener listener : targets) {
            listener.onDataChanged(event, data);
        }
    }

    /** Called by {@link DataBinder} on the first NORMAL-mode bind: follow the live source. */
    protected void onStart() {
    }

    /** Called by {@link DataBinder} on the last NORMAL-mode unbind: stop following it. */
    protected void onStop() {
    }
}

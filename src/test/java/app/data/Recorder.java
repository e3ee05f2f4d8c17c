package app.data;

import java.util.ArrayList;
import java.util.List;

/** Test listener: keeps every event it is sent. */
class Recorder implements DataListener {
    final List<DataKey> keys = new ArrayList<>();
    final List<DataEvent2> data = new ArrayList<>();

    @Override
    public void onDataChanged(DataEvent event, DataEvent2 value) {
        keys.add(event.getKey());
        data.add(value);
    }

    void clear() {
        keys.clear();
        data.clear();
    }

    /** The payload of the last event sent for key, or null. */
    DataEvent2 last(DataKey key) {
        int index = keys.lastIndexOf(key);
        return index < 0 ? null : data.get(index);
    }
}

package app.data;

/** Receives the changes of a model for the {@link DataKey}s it was added for. */
public interface DataListener {
    void onDataChanged(DataEvent event, DataEvent2 data);
}

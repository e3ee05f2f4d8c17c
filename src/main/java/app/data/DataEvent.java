package app.data;

/** Names which value of a model changed. */
public class DataEvent {
    private final DataKey key;

    public DataEvent(DataKey key) {
        this.key = key;
    }

    public boolean contains(DataKey key) {
        return this.key == key;
    }

    public DataKey getKey() {
        return key;
    }
}

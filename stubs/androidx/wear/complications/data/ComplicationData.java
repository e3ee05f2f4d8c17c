// Stand-in for androidx.wear.complications.data.ComplicationData: the base of all complication data.
package androidx.wear.complications.data;

/**
 * Complication data of one type.
 */
public abstract class ComplicationData {
    private final ComplicationType type;

    protected ComplicationData(ComplicationType type) {
        this.type = type;
    }

    /** The type of this data. */
    public ComplicationType getType() {
        return type;
    }

    @Override
    public String toString() {
        return "ComplicationData(type=" + type + ")";
    }
}

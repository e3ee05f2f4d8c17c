// Stand-in for androidx.wear.complications.data.ComplicationData: the base of all complication data.
package c.a0.d.i;

/**
 * Complication data of one type.
 */
public abstract class a {
    private final c_2 type;

    protected a(c_2 type) {
        this.type = type;
    }

    /** The type of this data. */
    public c_2 d() {
        return type;
    }

    @Override
    public String toString() {
        return "ComplicationData(type=" + type + ")";
    }
}

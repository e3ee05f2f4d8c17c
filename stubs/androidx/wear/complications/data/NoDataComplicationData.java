// Stand-in for androidx.wear.complications.data.NoDataComplicationData.
package androidx.wear.complications.data;

/**
 * Data of a slot that has nothing to show.
 */
public class NoDataComplicationData extends ComplicationData {

    public NoDataComplicationData() {
        super(ComplicationType.NO_DATA);
    }
}

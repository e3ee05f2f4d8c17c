// Stand-in for androidx.wear.complications.data.NoDataComplicationData.
package c.a0.d.i;

/**
 * Data of a slot that has nothing to show.
 */
public class f_2 extends a {

    public f_2() {
        super(c_2.NO_DATA);
    }
}

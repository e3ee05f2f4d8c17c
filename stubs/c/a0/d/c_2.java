// Stand-in for androidx.wear.complications.DefaultComplicationProviderPolicy: the slot's default provider.
package c.a0.d;

/**
 * Default provider of a slot, given as a system provider id (-1 for none).
 */
public class c_2 {
    public final int systemProvider;

    public c_2(int systemProvider) {
        this.systemProvider = systemProvider;
    }
}

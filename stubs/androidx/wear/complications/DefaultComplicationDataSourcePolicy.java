// Stand-in for androidx.wear.complications.DefaultComplicationDataSourcePolicy: the slot's default
// provider.
package androidx.wear.complications;

/**
 * Default provider of a slot, given as a system provider id (-1 for none).
 */
public class DefaultComplicationDataSourcePolicy {
    public final int systemDataSource;

    public DefaultComplicationDataSourcePolicy(int systemDataSource) {
        this.systemDataSource = systemDataSource;
    }
}

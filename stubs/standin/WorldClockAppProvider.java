// Stands in for the world-clock app and the city it shows on the watch face, read by WorldClockModel.
package standin;

/** The in-memory key/value table of that app; see KeyValueStandIn. */
public class WorldClockAppProvider extends KeyValueStandIn {
}

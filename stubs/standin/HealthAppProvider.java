// Stands in for the health app (Samsung Health) and its watch-face values, read by ModelHealth.
package standin;

/** The in-memory key/value table of that app; see KeyValueStandIn. */
public class HealthAppProvider extends KeyValueStandIn {
}

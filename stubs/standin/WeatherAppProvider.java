// Stands in for the weather app and its watch-face values, read by WeatherData.
package standin;

/** The in-memory key/value table of that app; see KeyValueStandIn. */
public class WeatherAppProvider extends KeyValueStandIn {
}

// Stands in for the timer app and its running timer, read by TimerDataSource.
package standin;

/** The in-memory key/value table of that app; see KeyValueStandIn. */
public class TimerAppProvider extends KeyValueStandIn {
}

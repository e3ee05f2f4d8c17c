// Stand-in for androidx.wear.complications.data.ComplicationType.
package c.a0.d.i;

/**
 * Type of complication data.
 */
public enum c_2 {
    NO_DATA,
    SHORT_TEXT
}

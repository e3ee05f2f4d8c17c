// Stand-in for androidx.wear.complications.data.ComplicationType.
package androidx.wear.complications.data;

/**
 * Type of complication data.
 */
public enum ComplicationType {
    NO_DATA,
    SHORT_TEXT
}

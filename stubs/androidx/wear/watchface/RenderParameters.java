// Stand-in for androidx.wear.watchface.RenderParameters: how a frame is to be drawn (type only here).
package androidx.wear.watchface;

/**
 * Parameters passed with each render call.
 */
public class RenderParameters {
}

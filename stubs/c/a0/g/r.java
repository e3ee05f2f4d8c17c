// Stand-in for androidx.wear.watchface.RenderParameters: how a frame is to be drawn (type only here).
package c.a0.g;

/**
 * Parameters passed with each render call.
 */
public class r {
}

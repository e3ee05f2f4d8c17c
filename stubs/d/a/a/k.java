// Stand-in for com.airbnb.lottie.LottieProperty: the properties a value callback can set.
package d.a.a;

import android.graphics.ColorFilter;

/**
 * Animation properties, each named by a marker value of the property's type.
 */
public class k {
    /** The colour filter of a layer. */
    public static final ColorFilter E = new ColorFilter();
}

// Stand-in for com.airbnb.lottie.LottieProperty: the properties a value callback can set.
package com.airbnb.lottie;

import android.graphics.ColorFilter;

/**
 * Animation properties, each named by a marker value of the property's type.
 */
public class LottieProperty {
    /** The colour filter of a layer. */
    public static final ColorFilter COLOR_FILTER = new ColorFilter();
}

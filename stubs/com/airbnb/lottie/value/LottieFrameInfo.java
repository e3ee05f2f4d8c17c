// Stand-in for com.airbnb.lottie.value.LottieFrameInfo: the frame a value is asked for.
package com.airbnb.lottie.value;

/**
 * Frame information given to a value callback.
 */
public class LottieFrameInfo<T> {
}

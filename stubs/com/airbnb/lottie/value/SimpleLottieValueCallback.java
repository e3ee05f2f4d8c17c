// Stand-in for com.airbnb.lottie.value.SimpleLottieValueCallback.
package com.airbnb.lottie.value;

/**
 * Gives the value of an animation property for a frame.
 */
public interface SimpleLottieValueCallback<T> {
    T getValue(LottieFrameInfo<T> frameInfo);
}

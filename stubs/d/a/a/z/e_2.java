// Stand-in for com.airbnb.lottie.value.SimpleLottieValueCallback.
package d.a.a.z;

/**
 * Gives the value of an animation property for a frame.
 */
public interface e_2<T> {
    T a(b_2<T> frameInfo);
}

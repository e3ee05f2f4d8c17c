// Stand-in for com.airbnb.lottie.value.LottieFrameInfo: the frame a value is asked for.
package d.a.a.z;

/**
 * Frame information given to a value callback.
 */
public class b_2<T> {
}

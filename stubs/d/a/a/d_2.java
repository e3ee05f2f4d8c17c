// Stand-in for com.airbnb.lottie.LottieComposition: an animation loaded from a JSON asset.
package d.a.a;

/**
 * An animation description, kept as the JSON text of its asset. No Lottie rendering is done.
 */
public class d_2 {
    public final String assetName;
    public final String json;

    public d_2(String assetName, String json) {
        this.assetName = assetName;
        this.json = json;
    }
}
